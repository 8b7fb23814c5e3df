/*
 * Author of a timeline comment, parsed from JSON where is_vip fills isVip. It is carried through a
 * Parcel as uid, nick, portrait and isVip, in that fixed order.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineCommentUser(
    val uid: Int = 0,
    val nick: String = "",
    val portrait: String,
    @SerializedName("is_vip") val isVip: Int = 0
) : ProguardKeep, Parcelable {

    /**
     * True only for the value 1, so 0, 2 or any other value counts as not VIP.
     */
    val isVipUser get() = isVip == 1

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(nick)
        parcel.writeString(portrait)
        parcel.writeInt(isVip)
    }

    companion object CREATOR : Parcelable.Creator<TimelineCommentUser> {
        /**
         * Reads in the order writeToParcel writes, and a null nick or portrait string throws.
         */
        override fun createFromParcel(parcel: Parcel) = TimelineCommentUser(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<TimelineCommentUser?> {
            return arrayOfNulls(size)
        }
    }
}
