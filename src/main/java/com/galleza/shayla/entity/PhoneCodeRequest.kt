/*
 * Parameters for the phone_code URL key built by InkeDefaultURLBuilder; region, secret, phone and
 * source are all non-null strings the caller must supply.
 */
package com.galleza.shayla.entity

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefaultURLBuilder::class, urlKey = "App_HOST/api/user_account/phone_code")
data class PhoneCodeRequest(
    var region: String,
    var secret: String,
    var phone: String,
    var source: String
) : ParamEntity()
