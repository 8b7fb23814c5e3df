/*
 * Parameters for the stop_call endpoint, carrying a uid and a call type that stay 0 unless set
 * before sending.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
        url = "App_HOST/api/calling/stop_call")
class ApiCallingStopCall: ParamEntity() {
    var uid: Int = 0
    var call_type: Int = 0
}
