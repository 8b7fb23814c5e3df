/*
 * Target of a comment reply: the replied-to user's uid and nick. They are flattened to a Parcel as
 * an int, then a string, and read back in that order.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineCommentReply(
    val uid: Int = 0,
    val nick: String = ""
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(nick)
    }

    companion object CREATOR : Parcelable.Creator<TimelineCommentReply> {
        /**
         * Throws if the nick read back is null.
         */
        override fun createFromParcel(parcel: Parcel) = TimelineCommentReply(
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<TimelineCommentReply?> {
            return arrayOfNulls(size)
        }
    }
}
