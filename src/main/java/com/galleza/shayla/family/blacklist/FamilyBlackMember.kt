/*
 * Holds one entry of a family blacklist, filled from JSON through the Gson field names and passed
 * between Android components as a Parcelable. writeToParcel writes the eight fields in constructor
 * order, and FamilyBlackMemberCreator reads them back in that same order, so the two must always
 * be changed together.
 */
package com.galleza.shayla.family.blacklist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FamilyBlackMember(
    @SerializedName("id")
    val userId: Int,
    @SerializedName("nick")
    val nick: String,
    @SerializedName("gender")
    val gender: Int = 1,
    @SerializedName("authentication")
    val authentication: Int = 0,
    @SerializedName("portrait")
    val portrait: String = "",
    @SerializedName("birth")
    val birth: String = "",
    @SerializedName("contribution")
    val contribution: Int = 0,
    @SerializedName("black_time")
    val blackTime: Long = 0L,
) : ProguardKeep, Parcelable {

    /**
     * Only the value 1 counts as authenticated; the default 0 and any other value give false.
     */
    fun isAuthentication(): Boolean {
        return authentication == 1
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel, because a Parcel has no field
     * names; swapping gender and authentication here would silently swap them on reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(userId)
        writeString(nick)
        writeInt(gender)
        writeInt(authentication)
        writeString(portrait)
        writeString(birth)
        writeInt(contribution)
        writeLong(blackTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyBlackMember> = FamilyBlackMemberCreator()
    }

    class FamilyBlackMemberCreator : Parcelable.Creator<FamilyBlackMember> {
        /**
         * The `!!` casts hold because nick, portrait and birth are non-null, so writeString never
         * wrote null for them.
         */
        override fun createFromParcel(source: Parcel) = FamilyBlackMember(
            source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readLong()
        )

        override fun newArray(size: Int): Array<FamilyBlackMember?> = arrayOfNulls(size)
    }
}
