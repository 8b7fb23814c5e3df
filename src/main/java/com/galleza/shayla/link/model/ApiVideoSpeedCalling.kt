/*
 * Parameters for the do_video_match_call endpoint; unlike the voice variant it declares no call
 * type, just a target uid defaulting to 0.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
        url = "App_HOST/api/matching/do_video_match_call")
class ApiVideoSpeedCalling: ParamEntity() {
    var target_uid: Int = 0
}
