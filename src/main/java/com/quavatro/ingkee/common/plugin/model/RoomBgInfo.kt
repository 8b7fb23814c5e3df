/*
 * Holds one room background record with an id, name, background picture, type, status and preview
 * picture. Gson fills the two picture fields from the snake_case keys named in their annotations.
 * The record can travel between Android components as Serializable or as Parcelable, and CREATOR
 * rebuilds it through the Parcel constructor.
 */
package com.quavatro.ingkee.common.plugin.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 房间背景信息对象
 */
data class RoomBgInfo(
        val id: Int = 0,
        val name: String?,
        @SerializedName("bg_pic") val bgPic: String?,
        val type: Int = 0,
        val status: Int = 0,
        @SerializedName("pre_pic") val prePic: String?
) : Serializable, Parcelable {
    /**
     * The reads must follow writeToParcel's write order exactly; swapping two Int reads would
     * silently put type into status.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(bgPic)
        writeInt(type)
        writeInt(status)
        writeString(prePic)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomBgInfo> = object : Parcelable.Creator<RoomBgInfo> {
            override fun createFromParcel(source: Parcel): RoomBgInfo = RoomBgInfo(source)
            override fun newArray(size: Int): Array<RoomBgInfo?> = arrayOfNulls(size)
        }
    }
}
