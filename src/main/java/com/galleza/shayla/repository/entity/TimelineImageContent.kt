/*
 * Parcelable holder for one URL string. writeToParcel writes url, and createFromParcel reads it
 * back, replacing a null read with an empty string.
 */
package com.galleza.shayla.repository.entity

import android.os.Parcel
import android.os.Parcelable

data class TimelineImageContent(
    val url: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<TimelineImageContent> {
        override fun createFromParcel(parcel: Parcel): TimelineImageContent = TimelineImageContent(
            parcel.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<TimelineImageContent?> = arrayOfNulls(size)
    }
}
