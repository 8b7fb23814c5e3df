/*
 * Declares two no-argument Retrofit calls: one reads the sign_v2 data and the other reads its
 * status.
 */
package app.api

import com.galleza.shayla.http.ApiCommonSignBean
import com.galleza.shayla.http.ApiCommonSignStatusBean
import app.net.result.ApiResult
import retrofit2.http.GET

interface SignService {
    @GET("api/common/sign_v2")
    suspend fun getSign(): ApiResult<ApiCommonSignBean>

    @GET("api/common/sign_v2/status")
    suspend fun getSignStatus(): ApiResult<ApiCommonSignStatusBean>
}
