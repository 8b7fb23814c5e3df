/*
 * Request for the video_static_info endpoint; unlike the mutable sibling requests, peer and type
 * are read-only values fixed at construction.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
  url = "App_HOST/api/calling/video_static_info")
class ApiCallingConfig(
  val peer: Int,
  val type: Int
) : ParamEntity()
