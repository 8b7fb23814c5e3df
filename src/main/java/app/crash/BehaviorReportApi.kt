/*
 * Retrofit service that POSTs a ReportBehaviorParam as a JSON body to the behavior upload
 * endpoint, suspending until an ApiResult comes back.
 */
package app.crash

import com.galleza.shayla.ReportBehaviorParam
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface BehaviorReportApi {
    @POST("api/user/behavior_upload")
    @Headers("Content-Type: application/json")
    suspend fun uploadBehavior(@Body param: ReportBehaviorParam): ApiResult<*>
}
