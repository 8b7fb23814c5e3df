/*
 * Timeline post content that can be sent as a Parcelable: optional image list, optional video, a
 * type code and text. writeToParcel and the Parcel constructor must keep the same field order:
 * images, then video, then type, then text.
 */
package com.galleza.shayla.repository.entity

import android.os.Parcel
import android.os.Parcelable

class TimelineContent(val images: List<TimelineImageContent>? = listOf(),
                           val video: TimelineVideoContent? = TimelineVideoContent(),
                           val type: Int = 0,
                           val text: String = "")
    : Parcelable {

    /**
     * Reads back exactly what writeToParcel wrote; any change to one side must be made on the
     * other too.
     */
    constructor(parcel: Parcel) : this(
            parcel.run {
                // A leading flag of 0 means the list was null, so no length or items follow.
                if (readInt() != 0) {
                    val len = readInt()
                    // The length is read first, e.g. 3 followed by three image records.
                    ArrayList<TimelineImageContent>(len).apply {
                        for (i in 0 until len) {
                            add(TimelineImageContent.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null
            },
            parcel.run {
                if (readInt() != 0) TimelineVideoContent.CREATOR.createFromParcel(parcel) else null
            },
            parcel.readInt(),
            parcel.readString()!!) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null images write just the flag 0; an empty list writes 1 and then a size of 0, so null
        // and empty stay distinct.
        images?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (i in it) {
                i.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        // The video uses the same presence flag so the reader knows whether a record follows.
        video?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(type)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimelineContent> {
        override fun createFromParcel(parcel: Parcel): TimelineContent {
            return TimelineContent(parcel)
        }

        override fun newArray(size: Int): Array<TimelineContent?> {
            return arrayOfNulls(size)
        }
    }
}
