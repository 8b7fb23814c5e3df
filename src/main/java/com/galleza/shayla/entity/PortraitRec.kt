/*
 * Parameters for the portrait_rec URL key; pic may be null, and this is a plain class, so it has
 * no data-class equals or copy.
 */
package com.galleza.shayla.entity

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefaultURLBuilder::class, urlKey = "App_HOST/api/info/portrait_rec")
class PortraitRec(
    var pic: String?
) : ParamEntity()
