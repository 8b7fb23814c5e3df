/*
 * One search hit from the JSON reply; user stays null when the field is missing or null.
 */
package com.galleza.shayla.discover

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class SearchUserItem(
    @SerializedName("user")
    val user: SimpleUser? = null
) : ProguardKeep
