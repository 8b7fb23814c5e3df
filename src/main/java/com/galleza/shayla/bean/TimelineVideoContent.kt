/*
 * A timeline post's video, which can be read from JSON, passed through a Parcel, or turned into
 * the repository entity of the same name. writeToParcel and createFromParcel must keep the same
 * field order, url first and then cover, or the two values come back swapped.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.galleza.shayla.repository.entity.TimelineVideoContent as TimelineVideoContentEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineVideoContent(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("cover")
    val cover: String = ""
) : ProguardKeep, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(cover)
    }

    /**
     * url and cover are passed by position, so their order must match the entity's constructor.
     */
    fun toEntity(): TimelineVideoContentEntity = TimelineVideoContentEntity(url, cover)

    companion object CREATOR : Parcelable.Creator<TimelineVideoContent> {
        // A null string read from the parcel becomes an empty string, so a restored object never
        // holds null.
        override fun createFromParcel(parcel: Parcel): TimelineVideoContent = TimelineVideoContent(
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<TimelineVideoContent?> = arrayOfNulls(size)
    }
}
