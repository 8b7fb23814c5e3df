/*
 * Declares Retrofit calls that load report reasons and post either a video report or a common
 * report.
 */
package app.api

import com.galleza.shayla.http.ApiCommonReportParam
import com.galleza.shayla.http.ApiReportBean
import com.galleza.shayla.http.ApiReportParam
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface ReportService {

    /**
     * 获取举报原因
     */
    @GET("/api/room/report_reason")
    suspend fun getReportReasons(): ApiResult<MutableList<ApiReportBean>>

    /**
     * 举报视频
     */
    @POST("/api/room/report_video")
    suspend fun reportVideo(@Body param: ApiReportParam): ApiResult<*>

    /**
     * Unlike the two room calls, this path has no leading slash, so it resolves under the base
     * URL's path; its body is sent as JSON.
     */
    @POST("api/common/report")
    @Headers("Content-Type: application/json")
    suspend fun reportCommon(@Body param: ApiCommonReportParam): ApiResult<*>
}
