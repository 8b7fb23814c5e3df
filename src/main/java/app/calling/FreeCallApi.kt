/*
 * Declares one Retrofit suspend GET that fetches free-call info wrapped in ApiResult.
 */
package app.calling

import app.net.result.ApiResult
import com.galleza.shayla.link.model.FreeCallData
import retrofit2.http.GET

interface FreeCallApi {
    @GET("/api/calling/free_call_info")
    suspend fun getFreeCallInfo(): ApiResult<FreeCallData>
}
