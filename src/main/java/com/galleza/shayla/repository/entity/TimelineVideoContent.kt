/*
 * Parcelable pair of url and cover strings. They are written and read back in that same order, and
 * a null read is replaced by an empty string.
 */
package com.galleza.shayla.repository.entity

import android.os.Parcel
import android.os.Parcelable

data class TimelineVideoContent(
    val url: String = "",
    val cover: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(cover)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild it.
     */
    companion object CREATOR : Parcelable.Creator<TimelineVideoContent> {
        override fun createFromParcel(parcel: Parcel): TimelineVideoContent = TimelineVideoContent(
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<TimelineVideoContent?> = arrayOfNulls(size)
    }
}
