/*
 * Request parameters for the recommended scripts of one tab; ScriptModel.loadScriptsByTab sets
 * tab_id before sending.
 */
package com.galleza.shayla.voice.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.core.http.annotation.HttpApi

@HttpApi.Endpoint(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/drama/recommend")
class ScriptsByTabParam : ParamEntity() {
    var tab_id: Int = 0
}
