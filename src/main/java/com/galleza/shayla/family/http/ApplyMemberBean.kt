/*
 * A member application with its reason, decodable by Gson and passable through a Parcel.
 */
package com.galleza.shayla.family.http

import android.os.Parcel
import android.os.Parcelable
import com.galleza.shayla.family.bean.FamilyMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApplyMemberBean(
    @SerializedName("user")
    val user: FamilyMember,
    @SerializedName("reason")
    val reason: String
) : ProguardKeep, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The member goes first, then the reason; createFromParcel reads back in this same order.
        user.writeToParcel(parcel,0)
        parcel.writeString(reason)
    }


    /**
     * Android finds the companion through its CREATOR name, and it delegates to
     * ApplyMemberBeanCreator.
     */
    companion object CREATOR: Parcelable.Creator<ApplyMemberBean> by ApplyMemberBeanCreator()
}
