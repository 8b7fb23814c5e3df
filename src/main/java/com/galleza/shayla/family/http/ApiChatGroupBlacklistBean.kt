/*
 * Holds one page of blacklisted family members plus a more-pages flag. It writes itself to a
 * Parcel by hand: first the list size, then each member, then the flag.
 */
package com.galleza.shayla.family.http

import android.os.Parcel
import android.os.Parcelable

import com.galleza.shayla.family.blacklist.FamilyBlackMember
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupBlacklistBean(
        @SerializedName("list") val list: List<FamilyBlackMember>,
        @SerializedName("has_more") val hasMore: Int
) : ProguardKeep, Parcelable {
    /**
     * Only the value 1 counts as more. Any other value, such as 0 or 2, gives false.
     */
    fun hasMore(): Boolean = hasMore == 1

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first so createFromParcel knows how many members to read. The reader must
        // follow this same order.
        dest.writeInt(list.size)
        for (item in list) {
            item.writeToParcel(dest, 0)
        }
        dest.writeInt(hasMore)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiChatGroupBlacklistBean> = object : Parcelable.Creator<ApiChatGroupBlacklistBean> {
            override fun createFromParcel(source: Parcel): ApiChatGroupBlacklistBean {
                val list: MutableList<FamilyBlackMember> = mutableListOf()
                var size = source.readInt()
                // Reads as many members as the stored size. For example, size 3 reads three
                // members before reading the hasMore int.
                while (size != 0) {
                    list += FamilyBlackMember.CREATOR.createFromParcel(source)
                    size--
                }
                return ApiChatGroupBlacklistBean(
                        list,
                        source.readInt()
                )
            }
            override fun newArray(size: Int): Array<ApiChatGroupBlacklistBean?> = arrayOfNulls(size)
        }
    }
}
