/*
 * Request parameters for the relation counts endpoint, where id names the user counted.
 */
package com.galleza.shayla.repository.user.strategy

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import inke.network.http.request.annotation.Http

@Http.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/relation/numrelations")
class SocialParam : ParamEntity() {
    var id: Int = 0
}
