/*
 * A Parcelable record of one recommended-item event: scene, item, position, value, token and expr.
 * Its fields default to empty or zero, and nulls read back from a parcel also become empty.
 */
package com.galleza.shayla

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

data class MiddleGroundParam(
    val sceneId: String = "",
    val itemId: String = "",
    val position: Int = 0,
    val behaviorValue: String = "",
    val token: String = "",
    val expr: String = ""
) : ProguardKeep, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order, and createFromParcel must read them in exactly this
     * order; if either side is reordered, the values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sceneId)
        parcel.writeString(itemId)
        parcel.writeInt(position)
        parcel.writeString(behaviorValue)
        parcel.writeString(token)
        parcel.writeString(expr)
    }

    /**
     * The companion is named CREATOR so that Java sees the static CREATOR field that Parcelable
     * lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<MiddleGroundParam> {
        override fun createFromParcel(parcel: Parcel) = MiddleGroundParam(
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readInt(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty()
        )

        override fun newArray(size: Int): Array<MiddleGroundParam?> = arrayOfNulls(size)
    }
}
