/*
 * Describes a group chat that Gson fills from JSON and that passes between Android components as a
 * Parcelable. writeToParcel and createFromParcel must keep the same field order: type, liveId,
 * slot, sendInterval, title, then first as an int of 1 or 0. Changing one without the other shifts
 * every later field.
 */
package com.galleza.shayla.http

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GroupChatInfo(
    @SerializedName("type")
    val type: String,
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("slot")
    val slot: Int,
    @SerializedName("send_interval")
    var sendInterval: Int,
    @SerializedName("title")
    val title: String,
    @Transient
    var first: Boolean = false
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(liveId)
        parcel.writeInt(slot)
        parcel.writeInt(sendInterval)
        parcel.writeString(title)
        // Gson skips first because it is @Transient, but the parcel still carries it, so a
        // parcelled copy keeps the flag.
        parcel.writeInt(if (first) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<GroupChatInfo> {
        override fun createFromParcel(parcel: Parcel): GroupChatInfo {
            return GroupChatInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GroupChatInfo?> {
            return arrayOfNulls(size)
        }
    }
}
