/*
 * Request to the phone is-bind endpoint on the app host for one uid, which defaults to 0.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import inke.network.http.request.annotation.Http

@Http.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/phone/is_bind")
class IsBindPhoneParam : ParamEntity() {
    var uid: Int = 0
}
