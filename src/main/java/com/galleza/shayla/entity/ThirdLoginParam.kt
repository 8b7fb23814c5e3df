package com.galleza.shayla.entity

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import base.network.api.http.request.UrlBuilder

/**
 * <pre>
 *     desc   : 第三方登录
 * </pre>
 */
@UrlBuilder.Url(builder = InkeDefaultURLBuilder::class, urlKey = "App_HOST" + "/api/user_account/third_part_login")
data class ThirdLoginParam(var code: String, var platform: String, var country_code: String) : ParamEntity()
