/*
 * Request parameters for adding a voice card: the endpoint annotation sets the URL, and
 * RecordModel.createCard copies one VoiceCard's fields into these properties.
 */
package com.galleza.shayla.voice.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.core.http.annotation.HttpApi

@HttpApi.Endpoint(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/voice_card/add")
class CreateParam : ParamEntity() {
    var drama_id: Int = 0
    var background_id: Int = 0
    var voice_url: String = ""
    var duration: Float = 0f
    var pos: Int = 0
}
