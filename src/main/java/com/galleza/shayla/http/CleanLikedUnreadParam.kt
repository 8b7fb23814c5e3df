/*
 * Request to the card relation clean-unread endpoint on the app host, with uid as its one
 * parameter, 0 by default.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import inke.network.http.request.annotation.Http

@Http.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/card/relation/clean_unread")
class CleanLikedUnreadParam : ParamEntity() {
    var uid: Int = 0
}
