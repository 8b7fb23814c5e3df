/*
 * Parameters for the link keepalive HTTP call, naming the live room and the slot position being
 * kept alive.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import common.framework.core.http.annotation.RequestConfig

@RequestConfig.Url(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/room/link/keepalive_http")
class HeartBeatRequest : ParamEntity() {

    var liveid = ""

    var slot = 0

}
