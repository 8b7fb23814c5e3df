/*
 * Posts a JSON banner query and returns BannerModel directly, without the ApiResult wrapper used
 * elsewhere.
 */
package app.api

import com.galleza.shayla.http.BannerModel
import com.galleza.shayla.http.BannerPostBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface BannerApi {
    @Headers("Content-Type: application/json")
    @POST("api/activity/banner_list")
    suspend fun getBannerList(@Body param: BannerPostBean): BannerModel
}
