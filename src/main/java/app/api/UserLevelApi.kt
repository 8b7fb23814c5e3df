/*
 * Retrofit interface that reads a user's charm and local tycoon level info by target id, both
 * returned as UserLevelBean.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.bean.UserLevelBean
import retrofit2.http.GET
import retrofit2.http.Query

interface UserLevelApi {
    @GET("api/charm/info")
    suspend fun getCharmInfo(@Query("target_id") userId: Int): ApiResult<UserLevelBean>

    @GET("api/local_tycoon/info")
    suspend fun getLocalTycoonInfo(@Query("target_id") userId: Int): ApiResult<UserLevelBean>
}
