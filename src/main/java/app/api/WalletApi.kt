/*
 * Reads the wallet balance as an unwrapped bean and the wallet query status wrapped in ApiResult.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.bean.WalletDataBean
import com.galleza.shayla.bean.WalletStatusBean
import retrofit2.http.GET

interface WalletApi {
    @GET("api/loosecoin/balance")
    suspend fun getBalance(): WalletDataBean

    @GET("api/loosecoin/query_status")
    suspend fun getQueryStatus(): ApiResult<WalletStatusBean>
}
