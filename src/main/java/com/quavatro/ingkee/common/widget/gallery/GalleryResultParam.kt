package com.quavatro.ingkee.common.widget.gallery

import android.os.Parcel
import android.os.Parcelable

class GalleryResultParam(val selectList: List<SelectItem>) : Parcelable {

    class SelectItem(val picUrl: String) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(picUrl)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<SelectItem> {
            override fun createFromParcel(source: Parcel): SelectItem = SelectItem(source.readString() ?: "")

            override fun newArray(size: Int): Array<SelectItem?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(selectList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GalleryResultParam> {
        override fun createFromParcel(source: Parcel): GalleryResultParam =
                GalleryResultParam(source.createTypedArrayList(SelectItem.CREATOR) ?: emptyList())

        override fun newArray(size: Int): Array<GalleryResultParam?> = arrayOfNulls(size)
    }
}
