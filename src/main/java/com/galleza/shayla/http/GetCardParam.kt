/*
 * Holds the request parameters for the voice_card/get endpoint, which InkeDefineUrlBuilder builds
 * from the Path annotation.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import base.network.api.http.request.UrlBuilder

@UrlBuilder.Path(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/voice_card/get")
class GetCardParam : ParamEntity() {
    /**
     * card_id defaults to 0 until the caller sets it.
     */
    var card_id = 0
}
