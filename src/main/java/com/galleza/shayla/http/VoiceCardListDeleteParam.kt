/*
 * Parameter object for the delete request, bound by its annotation to
 * App_HOST/api/voice_card/delete through InkeDefineUrlBuilder.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import lib.network.http.param.annotation.ParamAnnotations

@ParamAnnotations.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/voice_card/delete")
class VoiceCardListDeleteParam : ParamEntity() {

    /**
     * The caller fills in the ids; a fresh instance starts with an empty list.
     */
    var ids: List<Int> = listOf()

}
