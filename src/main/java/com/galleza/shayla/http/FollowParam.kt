/*
 * Request entity whose annotation binds it to the follow path through InkeDefineUrlBuilder; id and
 * check_id are mutable and default to 0.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import inke.network.http.request.annotation.Http

@Http.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/relation/follow")
class FollowParam : ParamEntity() {
    var id: Int = 0
    var check_id: Int = 0

}
