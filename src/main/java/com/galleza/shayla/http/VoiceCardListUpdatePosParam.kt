/*
 * Parameter object for the voice_card/update_pos request, carrying a list of PosListData entries.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import lib.network.http.param.annotation.ParamAnnotations

@ParamAnnotations.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/voice_card/update_pos")
class VoiceCardListUpdatePosParam : ParamEntity() {

    /**
     * The caller assigns this; a fresh instance starts with an empty list.
     */
    var pos_infos: List<PosListData> = listOf()

}
