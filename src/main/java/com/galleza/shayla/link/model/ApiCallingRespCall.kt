/*
 * Parameters for the resp_call endpoint: a response code, a uid and a call type, each 0 until the
 * caller assigns it.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
        url = "App_HOST/api/calling/resp_call")
class ApiCallingRespCall: ParamEntity() {
    var resp_code: Int = 0
    var resp_uid: Int = 0
    var call_type: Int = 0
}
