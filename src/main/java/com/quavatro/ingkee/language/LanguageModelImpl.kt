/*
 * Sends the app's current language to the server. updateLanguage puts the language from
 * LanguageManager into a request parameter and issues an uncached GET through HttpWorkerWrapper.
 * The endpoint and URL builder come from the annotation on the parameter class.
 */
package com.quavatro.ingkee.language

import base.kit.common.module.http.HttpWorkerWrapper
import lib.sdk.core.module.http.CacheType
import lib.network.http.request.annotation.RequestAnnotations
import base.network.http.response.HttpResult
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import rx.Observable

/**
 * 设置服务器的语言
 */
class LanguageModelImpl {

    /**
     * 更新语言
     * @return Observable<HttpResult<BaseModel>>
     */
    fun updateLanguage(): Observable<HttpResult<BaseModel>> {

        val param = GetSetLangParam()
        param.lang = LanguageManager.getInstanceHolder().currentLanguage

        val result = HttpWorkerWrapper.get(param, HttpResult(BaseModel::class.java), null, CacheType.NO_CACHE)

        return result

    }

    @RequestAnnotations.Url(urlKey = "App_HOST/api/user/update_lang", builder = InkeDefaultURLBuilder::class)
    class GetSetLangParam : ParamEntity() {

        /**
         * Stays an empty string until updateLanguage assigns the current language before sending.
         */
        var lang = ""
    }

}
