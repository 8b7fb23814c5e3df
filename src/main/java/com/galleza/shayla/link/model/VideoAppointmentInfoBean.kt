/*
 * Holds a Gson-mapped video appointment, where missing fields become -1, an empty string or
 * UserModel.EMPTY. It is passed between Android components through a hand-written Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, because a
 * Parcel holds only positions and no names.
 */
package com.galleza.shayla.link.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

data class VideoAppointmentInfoBean(
        @SerializedName("status") val status: Int = -1,
        @SerializedName("uid") val userId: Int = -1,
        @SerializedName("user") val user: UserModel = UserModel.EMPTY,
        @SerializedName("video") val video: String = "",
        @SerializedName("cover") val cover: String = "",
        @SerializedName("price") val price: Int = -1,
        @SerializedName("age") val age: Int = -1
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is status, userId, user, video, cover, price, age. Swapping two int writes
     * here without changing the reads would silently swap those values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(status)
            writeInt(userId)
            writeParcelable(user, flags)
            writeString(video)
            writeString(cover)
            writeInt(price)
            writeInt(age)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoAppointmentInfoBean> {
            override fun createFromParcel(parcel: Parcel): VideoAppointmentInfoBean {
                // Reads are positional and match the writes. The !! throws NullPointerException if
                // user or a string comes back null, while writeToParcel writes these non-null
                // fields.
                return VideoAppointmentInfoBean(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readParcelable<UserModel>(VideoAppointmentInfoBean::class.java.classLoader)!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<out VideoAppointmentInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
