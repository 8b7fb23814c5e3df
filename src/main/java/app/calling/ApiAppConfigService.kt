/*
 * Declares one Retrofit suspend GET that fetches raw app config for a key passed as the key query
 * parameter.
 */
package app.calling

import com.galleza.shayla.link.model.ApiAppConfigBean
import app.net.result.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiAppConfigService {
    @GET("api/appconfig/get_raw")
    suspend fun getRawAppConfig(@Query("key") key: String): ApiResult<ApiAppConfigBean>
}
