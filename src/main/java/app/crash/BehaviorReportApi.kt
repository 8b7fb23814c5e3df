package app.crash

import com.galleza.shayla.ReportBehaviorParam
import app.net.result.ApiResult
import t.z.a
import t.z.k_2
import t.z.o_2

internal interface BehaviorReportApi {
    /**
     * The fixed Content-Type header marks the request body as JSON.
     */
    @o_2("api/user/behavior_upload")
    @k_2("Content-Type: application/json")
    suspend fun uploadBehavior(@a param: ReportBehaviorParam): ApiResult<*>
}
