/*
 * Request for the user search endpoint on the app host; keyword carries the search text and
 * defaults to empty.
 */
package com.galleza.shayla.discover

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import inke.network.http.request.annotation.Http

@Http.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/search")
class SearchUserWithUidParam : ParamEntity() {
    var keyword: String = ""
}
