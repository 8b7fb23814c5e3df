/*
 * Gson-mapped holder for the user_list and extend_user_list arrays.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/**
 * Every parameter has a default, which gives the class a no-argument constructor, so an absent key
 * leaves an empty list instead of null.
 */
data class ApiUserAppointmentUserListBean(
        @SerializedName("user_list")
        val userList: List<UserModel> = listOf(),
        @SerializedName("extend_user_list")
        val extendUserList: List<ExtendUserBean> = listOf()
): ProguardKeep
