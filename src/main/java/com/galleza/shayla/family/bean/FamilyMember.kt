/*
 * Holds one family member as parsed from the JSON reply and converts it to the shared UserModel.
 * It is made Parcelable by hand so it can travel in Intents and Bundles. writeToParcel and
 * createFromParcel must handle the ten fields in the same order with the same types, so adding or
 * moving a field means changing both.
 */
package com.galleza.shayla.family.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class FamilyMember(
    @SerializedName("uid")
    val userId: Int = 0,
    @SerializedName("nick")
    val nick: String = "",
    @SerializedName("gender")
    val gender: Int = 0,
    @SerializedName("portrait")
    val portrait: String = "",
    @SerializedName("birth")
    val birth: String = "",
    @SerializedName("authentication")
    val authentication: Int = 0,
    @SerializedName("contribution")
    val contribution: Int = 0,
    @SerializedName("is_creator")
    val isCreator: Int = 0,
    @SerializedName("role")
    val role: Int = 127,
    @SerializedName("is_vip")
    val isVip: Int = 0
) : ProguardKeep, Parcelable {

    /**
     * Copies only the profile fields; contribution, isCreator and role are not carried into the
     * UserModel.
     */
    fun toUserModel(): UserModel = UserModel().also {
        it.id = userId
        it.nick = nick
        it.gender = gender
        it.portrait = portrait
        it.birth = birth
        it.authentication = authentication
        it.isVip = isVip
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(nick)
        parcel.writeInt(gender)
        parcel.writeString(portrait)
        parcel.writeString(birth)
        parcel.writeInt(authentication)
        parcel.writeInt(contribution)
        parcel.writeInt(isCreator)
        parcel.writeInt(role)
        parcel.writeInt(isVip)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up for Parcelable types.
     */
    companion object CREATOR : Parcelable.Creator<FamilyMember> {
        /**
         * Reads back in write order, and turns any null string into an empty one to fit the
         * non-null properties.
         */
        override fun createFromParcel(parcel: Parcel) = FamilyMember(
            parcel.readInt(),
            parcel.readString().orEmpty(),
            parcel.readInt(),
            parcel.readString().orEmpty(),
            parcel.readString().orEmpty(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<FamilyMember?> = arrayOfNulls(size)
    }
}
