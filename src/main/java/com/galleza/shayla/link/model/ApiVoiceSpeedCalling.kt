/*
 * Parameters for the do_match_call endpoint, which adds a call type beside the target uid; both
 * stay 0 until assigned.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
        url = "App_HOST/api/matching/do_match_call")
class ApiVoiceSpeedCalling: ParamEntity() {
    var call_type: Int = 0
    var target_uid: Int = 0
}
