/*
 * Single timeline image, identified only by its url, which is the sole field written to and read
 * from a Parcel.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.galleza.shayla.repository.entity.TimelineImageContent as TimelineImageContentEntity
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineImageContent(
    val url: String
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    /**
     * Builds the repository-layer image entity from the same url. TimelineContent.toEntity calls
     * this for each image.
     */
    fun toEntity(): TimelineImageContentEntity {
        return TimelineImageContentEntity(
            url
        )
    }

    companion object CREATOR : Parcelable.Creator<TimelineImageContent> {
        override fun createFromParcel(parcel: Parcel): TimelineImageContent {
            // Throws if the url read back is null.
            return TimelineImageContent(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TimelineImageContent?> {
            return arrayOfNulls(size)
        }
    }
}
