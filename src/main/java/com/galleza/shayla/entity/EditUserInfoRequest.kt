/*
 * Profile-update parameters, sent to the update_info URL key built by InkeDefaultURLBuilder; every
 * field is required, and gender is sent as an Int.
 */
package com.galleza.shayla.entity

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefaultURLBuilder::class, urlKey = "App_HOST/api/user/update_info")
data class EditUserInfoRequest(
    var nick: String,
    var portrait: String,
    var birth: String,
    var gender: Int
) : ParamEntity()
