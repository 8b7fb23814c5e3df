/*
 * Rebuilds ApplyMemberBean from a Parcel and allocates arrays for it.
 */
package com.galleza.shayla.family.http

import android.os.Parcel
import android.os.Parcelable
import com.galleza.shayla.family.bean.FamilyMember

class ApplyMemberBeanCreator : Parcelable.Creator<ApplyMemberBean>{
    override fun createFromParcel(source: Parcel): ApplyMemberBean {
        // Reads the member, then the reason; a null reason string throws NullPointerException
        // through !!.
        return ApplyMemberBean(FamilyMember.CREATOR.createFromParcel(source),source.readString()!!)
    }

    override fun newArray(size: Int): Array<ApplyMemberBean?> {
        return arrayOfNulls(size)
    }

}
