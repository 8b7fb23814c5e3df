/*
 * Gson-mapped entry pairing a UserModel with display text and a highlight string; isUnlock treats
 * status 1 as unlocked and any other value, such as 0 or 2, as locked.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class ExtendUserBean(@SerializedName("text")val text:String,
                          @SerializedName("high_light")val highlight:String,
                          @SerializedName("status")val status:Int,
                          @SerializedName("user")val user:UserModel):ProguardKeep{
    fun isUnlock():Boolean{
        return status == 1
    }
}
