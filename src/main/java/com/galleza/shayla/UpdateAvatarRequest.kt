/*
 * Passes the held user-update bean to the given UserApi's updateUser and returns that call's
 * result.
 */
package com.galleza.shayla

import app.main.core.api.UserApi
import com.galleza.shayla.http.ApiUserUpdateUserInfoBean

class UpdateAvatarRequest(private val bean: ApiUserUpdateUserInfoBean) {
    suspend fun execute(api: UserApi): Any? {
        return api.updateUser(bean)
    }
}
