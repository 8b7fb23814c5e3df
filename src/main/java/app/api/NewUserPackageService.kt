/*
 * Declares one Retrofit call that reads the new-user package info and takes no parameters.
 */
package app.api

import com.galleza.shayla.http.ApiNewUserPackageBean
import app.net.result.ApiResult
import retrofit2.http.GET

interface NewUserPackageService {

    /**  新人礼包数据 */
    @GET("api/v1/awards/get/info")
    suspend fun getNewUserPackageInfo(): ApiResult<ApiNewUserPackageBean>
}
