/*
 * Parameters for the location report request named in the annotation. LocationComponent sets only
 * latitude and longitude, so the other fields stay empty strings.
 */
package com.galleza.shayla.base

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import sdk.core.common.network.annotation.ApiConfig

@ApiConfig.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/user/location")
class ReportLocationParam : ParamEntity() {

    var latitude = ""
    var longitude = ""
    var adCode = ""
    var country = ""
    var province = ""
    var cityCode = ""
    var city = ""
    var district = ""

}
