/*
 * Request for the list of script tabs, with no parameters, used by ScriptModel.loadTabs.
 */
package com.galleza.shayla.voice.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.core.http.annotation.HttpApi

@HttpApi.Endpoint(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/drama/tabs")
class ScriptsTabParam : ParamEntity()
