/*
 * Declares the parameters for the user status request on the app host, with one id field that
 * defaults to 0.
 */
package com.galleza.shayla.login

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.base.core.network.define.HttpDefine

@HttpDefine.Api(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/status")
class ApiUserStatus(
        val id: Int = 0
) : ParamEntity()
