/*
 * Request entity with no fields of its own; the annotation supplies the new_fansnum path under
 * App_HOST and the builder class that forms the URL.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.http.request.annotation.RequestAnnotations.UrlAnnotation

@UrlAnnotation(url = "App_HOST/api/user/relation/new_fansnum", builder = InkeDefineUrlBuilder::class)
class ApiUserRelationNewFansnum : ParamEntity()
