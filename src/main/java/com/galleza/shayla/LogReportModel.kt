/*
 * Reports an uploaded log location to the report_log endpoint. uploadLogURL puts the url into a
 * LogReportParam and posts it with no cache. The request URL comes from the App_HOST key through
 * the annotation on LogReportParam.
 */
package com.galleza.shayla

import lib.sdk.core.module.http.CacheType
import base.kit.common.module.http.HttpWorkerWrapper
import base.network.http.response.HttpResult
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import lib.network.http.request.annotation.RequestAnnotations
import rx.Observable

/**
 * Tells the server where the uploaded log files of this user are.
 */
class LogReportModel {

    /**
     * Result body of the report call; message holds the server's reply text and starts empty.
     */
    class LogReportResult : BaseModel() {
        @JvmField
        var message: String = ""
    }

    fun uploadLogURL(url: String): Observable<LogReportResult> {
        val param = LogReportParam()
        param.url = url
        // A null resultEntity is mapped to a new LogReportResult with an empty message, so
        // subscribers receive an object rather than null.
        return HttpWorkerWrapper.post(param, HttpResult(LogReportResult::class.java), null, CacheType.NO_CACHE)
            .map { it.resultEntity ?: LogReportResult() }
    }

    @RequestAnnotations.Url(urlKey = "App_HOST/api/user/report_log", builder = InkeDefaultURLBuilder::class)
    class LogReportParam : ParamEntity() {
        var url = ""
    }
}
