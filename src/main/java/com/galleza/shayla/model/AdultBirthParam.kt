/*
 * An empty request entity whose annotation binds it to the default_adult_birth user endpoint on
 * App_HOST. It carries no parameters of its own.
 */
package com.galleza.shayla.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import common.framework.core.http.annotation.RequestConfig

@RequestConfig.Url(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/default_adult_birth")
class AdultBirthParam : ParamEntity() {
}
