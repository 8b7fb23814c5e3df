/*
 * Reply of the user search: the hits under "users", an empty list by default.
 */
package com.galleza.shayla.discover

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class SearchUserWithUidResponse(
    @SerializedName("users")
    val users: List<SearchUserItem> = emptyList()
) : BaseModel(), ProguardKeep
