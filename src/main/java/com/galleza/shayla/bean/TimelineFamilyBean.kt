/*
 * Family or group tag attached to timeline data. SerializedName maps the JSON keys group_id, title
 * and level onto id, name and level, which are parceled as id, name, level in that order.
 */
package com.galleza.shayla.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * This is not a data class, so equality is by reference, not by field values.
 */
class TimelineFamilyBean(
    @SerializedName("group_id") val id: Int = 0,
    @SerializedName("title") val name: String = "",
    @SerializedName("level") val level: Int = 0
) : ProguardKeep, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeString(name)
            writeInt(level)
        }
    }

    companion object CREATOR : Parcelable.Creator<TimelineFamilyBean> {
        override fun createFromParcel(parcel: Parcel): TimelineFamilyBean {
            return TimelineFamilyBean(
                parcel.readInt(), parcel.readString()!!, parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TimelineFamilyBean?> {
            return arrayOfNulls(size)
        }
    }
}
