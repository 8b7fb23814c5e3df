/*
 * Retrofit interface with one JSON POST that opens a manual red pack by its id and returns an
 * untyped ApiResult.
 */
package app.api

import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RedPackApi {
    @Headers("Content-Type: application/json")
    @POST("api/common/open_manual_redpack")
    suspend fun openManualRedPack(@Body param: OpenRedPackParam): ApiResult<*>
}
