/*
 * Parameters for the calling call endpoint, whose URL InkeDefineUrlBuilder builds; both fields
 * stay 0 until the caller sets them.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
        url = "App_HOST/api/calling/call")
class ApiCallingCall: ParamEntity() {
    var target_uid: Int = 0
    var call_type: Int = 0
}
