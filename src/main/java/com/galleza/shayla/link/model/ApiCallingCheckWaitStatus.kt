/*
 * Request for the check_wait_status endpoint that adds no fields of its own to ParamEntity;
 * InkeDefineUrlBuilder builds its URL.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.network.http.request.annotation.HttpRequest

@HttpRequest.Url(builder = InkeDefineUrlBuilder::class,
        url = "App_HOST/api/calling/check_wait_status")
class ApiCallingCheckWaitStatus: ParamEntity()
