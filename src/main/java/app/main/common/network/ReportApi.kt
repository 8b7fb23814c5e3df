package app.main.common.network

import app.net.result.ApiResult
import com.galleza.shayla.networkretrofit.ReportEventParam
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportApi {
    @POST("api/report/event")
    suspend fun reportEvent(@Body param: ReportEventParam): ApiResult<*>
}
