/*
 * Request parameters for the user honors endpoint: a list of user ids, empty by default, and
 * card_include_audit, which is 1 unless changed.
 */
package com.galleza.shayla

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.core.http.annotation.HttpApi

@HttpApi.Endpoint(url = "App_HOST/api/user/honors", builder = InkeDefineUrlBuilder::class)
class UserHonorsParam : ParamEntity() {
    var uids: List<Int> = listOf()
    var card_include_audit: Int = 1
}
