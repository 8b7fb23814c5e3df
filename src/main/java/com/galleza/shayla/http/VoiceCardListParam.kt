/*
 * Parameter object for the voice_card/list request, bound by its annotation to
 * InkeDefineUrlBuilder.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import lib.network.http.param.annotation.ParamAnnotations

@ParamAnnotations.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/voice_card/list")
class VoiceCardListParam : ParamEntity() {

    /**
     * Stays 0 unless the caller sets it before the request is built.
     */
    var user_id: Int = 0

}
