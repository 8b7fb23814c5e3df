/*
 * Response model carrying a birth date and an error message.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class AdultBirthData(
    @SerializedName("birth")
    val birth: String? = null
) : BaseModel(), ProguardKeep {

    @SerializedName("error_msg")
    var error_msg: String? = null

    /**
     * Returns an empty string when birth is null.
     */
    fun getAdultBirth(): String = birth.orEmpty()
}
