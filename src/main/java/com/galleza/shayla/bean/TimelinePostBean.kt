/*
 * Gson-mapped and Parcelable post record holding the counters and the media content, plus derived
 * display values: media-type flags, cover URL, image list and a formatted timestamp. The equals
 * override compares the identity and the changeable counters, and hashCode uses only postId, so
 * equal beans always share a hash. toEntity maps the bean to the storage entity. The parcel write
 * order must match TimelinePostBeanCreator field for field.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.galleza.shayla.formatMessage
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.util.MediaType
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import lib.common.ui.time.MediaTimeFormat
import app.log.Logger
import java.util.Date

data class TimelinePostBean(
        @SerializedName("post_id") var postId: String,
        val content: TimelineContent,
        val uid: Int,
        @SerializedName("create_time") val createTime: Long,
        @SerializedName("comment_num") var commentCount: Int,
        @SerializedName("like_num") var likeCount: Int,
        @SerializedName("like_status") var likeStatus: Int,
        @SerializedName("is_delete") val isDelete: Int,
        @SerializedName("visit_count") val visitCount: Int,
        @SerializedName("city") val city: String
): ProguardKeep, Parcelable {

        /**
         * Compares postId, the three counts, likeStatus and city, but not content, uid, createTime
         * or isDelete. A copy of the same post becomes unequal after a like or a new comment
         * changes its counters.
         */
        override fun equals(other: Any?) = other is TimelinePostBean && postId == other.postId &&
                commentCount == other.commentCount && likeCount == other.likeCount && visitCount == other.visitCount
                && likeStatus == other.likeStatus && city == other.city

        /**
         * Hashing only postId stays consistent with equals, because equal beans must already share
         * postId.
         */
        override fun hashCode() = postId.hashCode()

        /**
         * content.type holds a MediaType ordinal, so reordering that enum changes which posts
         * match here and in isVideo.
         */
        val isImage: Boolean
                get() = content.type == MediaType.IMAGE.ordinal

        val isVideo: Boolean
                get() = content.type == MediaType.VIDEO.ordinal

        //封面url，视频和图片类型的内容
        val coverUrl: String
                get() {
                        // For images this is the first image's URL; a null or empty list logs and
                        // leaves "". Every non-image type, video or otherwise, takes the video
                        // cover or "".
                        var url = ""
                        if (isImage) {
                                content.images.also {
                                        if (it?.isNotEmpty() == true)
                                                url = it[0].url
                                        else Logger.f("timeline images isEmpty".formatMessage())
                                }
                        } else {
                                url = content.video?.cover ?: ""
                        }
                        return url
                }

        /**
         * 显示的图片列表
         */
        val imageList: List<String>
                get() {
                        // A null images list logs and yields an empty list, while an empty
                        // non-null list maps to an empty list without logging. Non-image posts
                        // give a one-element list holding the cover, which may be "".
                        return if (isImage) content.images?.map { it.url } ?: listOf<String>().also {
                                Logger.f("timeline images isEmpty".formatMessage())
                        }
                        else listOf(content.video?.cover ?: "")
                }

        val timestamp: String
                get() {
                        // Zero or negative times produce an empty string instead of a formatted
                        // time.
                        if (createTime <= 0) return ""
                        // 10位及以下视为秒级时间戳
                        val time = if (createTime.toString().length <= 10) createTime * 1000 else createTime
                        // A 10-digit seconds value is multiplied by 1000 to get milliseconds, and
                        // a 13-digit millisecond value passes through unchanged.
                        return MediaTimeFormat.default.format(Date(time))
                }

        /**
         * The content is written inline through its own writeToParcel, so TimelineContent.CREATOR
         * must read it back at this same position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(postId)
                content.writeToParcel(parcel, 0)
                parcel.writeInt(uid)
                parcel.writeLong(createTime)
                parcel.writeInt(commentCount)
                parcel.writeInt(likeCount)
                parcel.writeInt(likeStatus)
                parcel.writeInt(isDelete)
                parcel.writeInt(visitCount)
                parcel.writeString(city)
        }

        override fun describeContents(): Int {
                return 0
        }

        fun toEntity() =
                UserTimelineEntity(
                        content.toEntity(),
                        postId,
                        createTime,
                        likeCount,
                        visitCount,
                        city ?: "",
                        commentCount,
                        likeStatus,
                        isDelete
                ).apply {
                        // uid is assigned on the built entity after construction rather than
                        // passed to the constructor.
                        uid = this@TimelinePostBean.uid
                }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<TimelinePostBean> = TimelinePostBeanCreator()

                /**
                 * Because this is a getter, each read builds a new placeholder with an empty id
                 * and zeroed fields, so a caller changing its var counters never alters another
                 * caller's copy.
                 */
                val default: TimelinePostBean
                        get() = TimelinePostBean("", TimelineContent(null, null, 0, ""), 0, 0, 0, 0, 0, 0, 0, "")
        }

        class TimelinePostBeanCreator : Parcelable.Creator<TimelinePostBean> {
                /**
                 * Reads in writeToParcel order. postId and city were written from non-null
                 * properties, which is why readString is asserted non-null for them.
                 */
                override fun createFromParcel(parcel: Parcel): TimelinePostBean {
                        return TimelinePostBean(
                                parcel.readString()!!,
                                TimelineContent.CREATOR.createFromParcel(parcel),
                                parcel.readInt(),
                                parcel.readLong(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<TimelinePostBean?> {
                        return arrayOfNulls(size)
                }
        }

}
