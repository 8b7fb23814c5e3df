/*
 * Body of a timeline post, with an optional image list, an optional video, a type code and text.
 * It is passed between components through a Parcel and converted by toEntity into the repository's
 * TimelineContent from the same four values. A presence flag written before each keeps a null list
 * or video distinct from an empty one.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.galleza.shayla.repository.entity.TimelineContent as TimelineContentEntity
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineContent(
    val images: List<TimelineImageContent>? = listOf(),
    val video: TimelineVideoContent? = TimelineVideoContent(),
    val type: Int,
    val text: String
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Layout: image flag, count and each image, then video flag and video, then type and text. Two
     * images and no video write 1, 2, both images, 0, type, text.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (images != null) {
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            images.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (video != null) {
            parcel.writeInt(1)
            video.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(type)
        parcel.writeString(text)
    }

    /**
     * Each image is converted in order, and a null image list or video stays null in the entity.
     */
    fun toEntity(): TimelineContentEntity {
        return TimelineContentEntity(
            images?.map { it.toEntity() },
            video?.toEntity(), type, text
        )
    }

    companion object CREATOR : Parcelable.Creator<TimelineContent> {
        override fun createFromParcel(parcel: Parcel): TimelineContent {
            return TimelineContent(
                if (parcel.readInt() != 0)
                    parcel.readInt().let { count ->
                        ArrayList<TimelineImageContent>(count).apply {
                            repeat(count) {
                                add(TimelineImageContent.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                else
                    null,
                if (parcel.readInt() != 0)
                    TimelineVideoContent.CREATOR.createFromParcel(parcel)
                else null,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TimelineContent?> {
            return arrayOfNulls(size)
        }
    }
}
