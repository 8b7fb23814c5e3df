/*
 * Parcelable wrapper that pairs a post with its author, an optional chat group, a greeting flag, a
 * token and an expr string. writeToParcel and TimelinePostCreator must handle the fields in the
 * same order: post, user, a 1/0 presence marker followed by the family when present, then greed,
 * token and expr. The nested post and family beans are written through their own writeToParcel and
 * read back through their CREATORs, so no class name is stored for them.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class TimelinePost(
        val post: TimelinePostBean,
        @SerializedName("user_info") var user: UserModel? = null,
        @SerializedName("chat_group") var family: TimelineFamilyBean? = null,
        @SerializedName("has_greet") var greed: Int = 0,
        @SerializedName("token") var token: String = "",
        @SerializedName("expr") var expr: String = ""
): ProguardKeep, Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The post is non-null, so it is written with no presence marker and the creator
                // reads it unconditionally.
                post.writeToParcel(parcel, 0)
                parcel.writeParcelable(user, flags)
                parcel.run {
                        // Writing 1 or 0 first lets the creator know whether family bytes follow;
                        // leaving out the marker would shift every later read.
                        family.also {
                                if (it != null) {
                                        writeInt(1)
                                        it.writeToParcel(this, 0)
                                } else {
                                        writeInt(0)
                                }
                        }
                }
                parcel.writeInt(greed)
                parcel.writeString(token)
                parcel.writeString(expr)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<TimelinePost> = TimelinePostCreator()
        }

        /**
         * Reads in exactly the order writeToParcel writes. Token and expr come from non-null
         * properties, so their readString results are asserted non-null.
         */
        class TimelinePostCreator : Parcelable.Creator<TimelinePost> {
                override fun createFromParcel(parcel: Parcel): TimelinePost {
                        return TimelinePost(
                                TimelinePostBean.CREATOR.createFromParcel(parcel),
                                parcel.readParcelable(TimelinePost::class.java.classLoader),
                                if (parcel.readInt() != 0) TimelineFamilyBean.CREATOR.createFromParcel(parcel) else null,
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<TimelinePost?> {
                        return arrayOfNulls(size)
                }
        }

}
