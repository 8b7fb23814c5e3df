/*
 * Retrofit interface with one suspend GET call that fetches the main-page popup banner data,
 * wrapped in ApiResult.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.http.ApiActivityMainPagePopupBannerBean
import retrofit2.http.GET

interface ActivityApi {
    @GET("api/activity/mainpage_popup_banner")
    suspend fun getMainpagePopupBanner(): ApiResult<ApiActivityMainPagePopupBannerBean>
}
