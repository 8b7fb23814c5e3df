/*
 * Declares the parameters for the appeal_check request on the app host, sending check_uid, which
 * defaults to 0.
 */
package com.galleza.shayla.login

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.base.core.network.define.HttpDefine

@HttpDefine.Api(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/common/appeal_check")
class ApiCommonAppealCheck(
    val check_uid: Int = 0
) : ParamEntity()
