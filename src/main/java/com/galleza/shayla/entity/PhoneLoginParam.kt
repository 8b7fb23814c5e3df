/*
 * Parameters for the phone_login URL key; request_id is the only nullable field, matching
 * PhoneCodeModel's, and code goes beside phone and dev_name.
 */
package com.galleza.shayla.entity

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefaultURLBuilder::class, urlKey = "App_HOST/api/user_account/phone_login")
data class PhoneLoginParam(
    var request_id: String?,
    var secret: String,
    var phone: String,
    var code: String,
    var dev_name: String
) : ParamEntity()
