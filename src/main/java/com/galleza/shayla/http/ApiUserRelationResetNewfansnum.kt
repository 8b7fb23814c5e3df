/*
 * Field-free request entity for the reset_newfansnum path; like ApiUserRelationNewFansnum, it
 * depends only on its annotation for the URL and its builder.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.http.request.annotation.RequestAnnotations.UrlAnnotation

@UrlAnnotation(url = "App_HOST/api/user/relation/reset_newfansnum", builder = InkeDefineUrlBuilder::class)
class ApiUserRelationResetNewfansnum : ParamEntity()
