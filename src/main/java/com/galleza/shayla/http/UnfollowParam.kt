/*
 * Declares the request parameters for the unfollow endpoint; the UrlConfig annotation pairs its
 * App_HOST path with InkeDefineUrlBuilder to build the URL.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import inke.network.http.param.annotation.HttpParamAnnotations

@HttpParamAnnotations.UrlConfig(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/relation/unfollow")
class UnfollowParam : ParamEntity() {
    var  check_id: Int = 0
    var id: Int = 0
}
