/*
 * Request entity whose annotation binds it to the card_likeds path through InkeDefineUrlBuilder;
 * uid, start and count are mutable and stay 0 until the caller assigns them.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import inke.network.http.request.annotation.Http

@Http.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/card/relation/card_likeds")
class CardLikedParam : ParamEntity() {
    var uid: Int = 0
    var start: Int = 0
    var count: Int = 0
}
