/*
 * Request type with no fields of its own. Its annotation binds it to the
 * /api/user/default_adult_birth path, and InkeDefineUrlBuilder builds the URL.
 */
package com.quavatro.tenon.login.account.model

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import app.core.common.network.annotation.HttpAnnotation

@HttpAnnotation.Url(builder = InkeDefineUrlBuilder::class, url = "/api/user/default_adult_birth")
class AdultBirthParam : ParamEntity()
