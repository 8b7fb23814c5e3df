/*
 * Retrofit suspend endpoints for chat-group red packs: read sending limits, send one, open one and
 * fetch its details.
 */
package app.family.chatgroup

import app.net.result.ApiResult
import com.galleza.shayla.family.http.RedPackageSendParam
import com.galleza.shayla.http.ApiChatGroupSendBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatGroupRedPackApi {

    /**
     * fetchRedPackInfo and openRedPack share ApiChatGroupOpenRedPackParam, so the same liveid and
     * msgid pair names the packet in both.
     */
    @POST("api/chatgroup/redpack_info")
    @Headers("Content-Type: application/json")
    suspend fun fetchRedPackInfo(@Body param: ApiChatGroupOpenRedPackParam): ApiResult<ApiChatGroupRedPackInfoBean>

    @GET("api/chatgroup/send_redpack_config")
    suspend fun getSendRedPackConfig(@Query("liveid") liveId: Int): ApiResult<ApiChatGroupSendRedPackConfigBean>

    @POST("api/chatgroup/send")
    @Headers("Content-Type: application/json")
    suspend fun sendRedPack(@Body param: RedPackageSendParam): ApiResult<ApiChatGroupSendBean>

    /**
     * The result is typed as non-null Any, so no payload shape is declared.
     */
    @POST("api/chatgroup/open_redpack")
    @Headers("Content-Type: application/json")
    suspend fun openRedPack(@Body param: ApiChatGroupOpenRedPackParam): ApiResult<Any>
}
