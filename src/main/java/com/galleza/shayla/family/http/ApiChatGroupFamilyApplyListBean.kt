/*
 * Holds one page of family join applications parsed by Gson and lets it pass through a Parcel.
 * writeToParcel writes the list size, then each ApplyMemberBean, then nextVersionId, then hasMore,
 * and CREATOR reads them back in exactly that order. Any change to one side must be made to the
 * other, or later fields are read from the wrong bytes.
 */
package com.galleza.shayla.family.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFamilyApplyListBean(
    @SerializedName("list")
    val list: List<ApplyMemberBean>,
    @SerializedName("next_version_id")
    val nextVersionId: Long,
    @SerializedName("has_more")
    val hasMore: Int
) : ProguardKeep, Parcelable {

    /**
     * The server flag is an Int, and only 1 counts as true, so 0, 2 or -1 all give false.
     */
    fun hasMore() = hasMore == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Size first, then each member without a null marker
        parcel.writeInt(list.size)
        for (bean in list) {
            bean.writeToParcel(parcel, 0)
        }
        parcel.writeLong(nextVersionId)
        parcel.writeInt(hasMore)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiChatGroupFamilyApplyListBean> = object : Parcelable.Creator<ApiChatGroupFamilyApplyListBean> {
            override fun createFromParcel(parcel: Parcel): ApiChatGroupFamilyApplyListBean {
                var count = parcel.readInt()
                // The list is presized to count; for a count of 3, the loop reads three members
                // before reading the version id.
                val list = ArrayList<ApplyMemberBean>(count)
                while (count != 0) {
                    list.add(ApplyMemberBean.CREATOR.createFromParcel(parcel))
                    count--
                }
                val nextVersionId = parcel.readLong()
                val hasMore = parcel.readInt()
                return ApiChatGroupFamilyApplyListBean(list, nextVersionId, hasMore)
            }

            override fun newArray(size: Int): Array<ApiChatGroupFamilyApplyListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
