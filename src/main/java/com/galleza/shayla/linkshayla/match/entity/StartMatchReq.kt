/*
 * Request parameters for starting a match: region, gender and coordinates as strings.
 */
package com.galleza.shayla.linkshayla.match.entity

import com.quavatro.ingkee.network.http.param.ParamEntity

data class StartMatchReq(
        var region_code: String,
        var gender: Int,
        var lat: String,
        var lng: String
) : ParamEntity()
