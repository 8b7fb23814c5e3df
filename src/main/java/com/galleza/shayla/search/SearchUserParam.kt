/*
 * Holds the request parameters for the user search endpoint given in the annotation: start 0, an
 * empty keyword and count 50 by default.
 */
package com.galleza.shayla.search

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import common.framework.core.http.annotation.RequestConfig

@RequestConfig.Endpoint(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/search")
class SearchUserParam : ParamEntity() {

    var start: Int = 0

    var keyword: String = ""

    var count: Int = 50

}
