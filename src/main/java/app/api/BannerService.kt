/*
 * Declares a Retrofit call that fetches banner entries filtered by the integer sent as the type
 * query parameter.
 */
package app.api

import com.galleza.shayla.http.BannerInfoBean
import app.net.result.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query

interface BannerService {

    @GET("/api/activity/banner_list")
    suspend fun getBannerList(@Query("type")type:Int): ApiResult<List<BannerInfoBean>>
}
