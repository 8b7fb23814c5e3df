/*
 * Retrofit interface with one GET whose result is a Boolean flag wrapped in ApiResult.
 */
package app.api

import app.net.result.ApiResult
import retrofit2.http.GET

interface UserDataApi {
    @GET("/api/user_data/is_peipei")
    suspend fun isPeipei(): ApiResult<Boolean>
}
