package com.galleza.shayla.voice.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.core.http.annotation.HttpApi

/**
 * Asks for a recommended script; id 0 lets the server pick one, tab_id narrows it to a tab.
 */
@HttpApi.Endpoint(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/drama/recommend")
class ScriptParam : ParamEntity() {
    var id: Int = 0
    var tab_id: Int = 0
}
