/*
 * Wraps a user-update bean and hands it to UserApi.updateUser when executed.
 */
package com.galleza.shayla

import app.main.core.api.UserApi
import com.galleza.shayla.http.ApiUserUpdateUserInfoBean

class UpdateUserInfoRequest(private val bean: ApiUserUpdateUserInfoBean) {
    suspend fun execute(api: UserApi): Any? = api.updateUser(bean)
}
