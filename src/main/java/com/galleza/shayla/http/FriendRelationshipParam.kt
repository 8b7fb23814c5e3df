/*
 * Holds the request parameters for the user/relation/friend endpoint, which the Path annotation
 * hands to InkeDefineUrlBuilder.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import base.network.api.http.request.UrlBuilder

@UrlBuilder.Path(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/relation/friend")
class FriendRelationshipParam : ParamEntity() {
    /**
     * id, start and count all default to 0 until the caller sets them.
     */
    var id = 0

    var start = 0

    var count = 0
}
