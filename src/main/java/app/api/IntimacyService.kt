/*
 * Declares Retrofit calls for intimacy lists and batch updates, per-peer financial and real-auth
 * lookups, and tease-gift sending. These paths lack a leading slash, so Retrofit resolves them
 * below the base URL's path.
 */
package app.api

import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import com.galleza.shayla.http.ApiLinkFinancialBean
import com.galleza.shayla.http.ApiTeaseGiftMessageSendBean
import com.galleza.shayla.http.ApiUserIntimacyBatchBean
import com.galleza.shayla.http.ApiUserIntimacyBatchParam
import com.galleza.shayla.http.ApiUserIntimacyListBean
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface IntimacyService {
    /**
     * 获取亲密度列表
     */
    @GET("api/user/intimacy_list")
    suspend fun getIntimacyList(@Query("page") page: Int = 1): ApiResult<ApiUserIntimacyListBean>

    /**
     * The return type is the bean itself, not an ApiResult, so the response body is parsed
     * straight into ApiUserIntimacyBatchBean.
     */
    @POST("api/user/intimacy_batch")
    @Headers("Content-Type: application/json")
    suspend fun batchUpdateIntimacy(@Body param: ApiUserIntimacyBatchParam): ApiUserIntimacyBatchBean

    @GET("api/calling/fi_info")
    suspend fun getCallingFinancialInfo(@Query("peer_uid") otherId: Int): ApiResult<ApiLinkFinancialBean>

    @GET("api/common/invite_peer_realauth")
    suspend fun getInvitePeerRealAuth(@Query("peer_uid") otherId: Int): ApiResult<ApiCommonInvitePeerRealAuthBean?>

    /**
     * Posts to the same path as MessageService.sendMessage, but with a SendTeaseGiftMessageParam
     * body whose type defaults to the tease-gift value.
     */
    @POST("api/v2/message/send")
    @Headers("Content-Type: application/json")
    suspend fun sendTeaseGiftMessage(@Body param: SendTeaseGiftMessageParam): ApiTeaseGiftMessageSendBean
}
