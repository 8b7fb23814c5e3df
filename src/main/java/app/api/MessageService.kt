/*
 * Declares the Retrofit calls behind matched-user lists and v2 messaging: listing, fetching,
 * sending and reading messages, plus the unread-clean, delete, stick and clean endpoints for
 * messages and sessions. The three match lists are GETs paged by start and count, and they resume
 * with ApiResult. The message calls are JSON POSTs. List, fetch and send parse the response body
 * straight into a bean. The rest wrap it in ApiResult and leave the payload unread.
 */
package app.api

import com.galleza.shayla.http.ApiUserAllTypeMatchedListBean
import com.galleza.shayla.http.ApiUserMatchedListBean
import com.galleza.shayla.http.ApiV2MessageCleanMsgsParam
import com.galleza.shayla.http.ApiV2MessageFetchBean
import com.galleza.shayla.http.ApiV2MessageFetchParam
import com.galleza.shayla.http.ApiV2MessageListBean
import com.galleza.shayla.http.ApiV2MessageListParam
import com.galleza.shayla.http.ApiV2MessageReadParam
import com.galleza.shayla.http.ApiV2MessageSendBean
import com.galleza.shayla.http.ApiV2MessageSendParam
import com.galleza.shayla.http.ApiV2MessageStickParam
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface MessageService {
    /**
     * The match-list paths start with a slash, so Retrofit resolves them from the host root; the
     * message paths below have none and resolve under the base URL's path.
     */
    @GET("/api/card_match/tcp_list")
    suspend fun getTcpMatchList(
        @Query("start") start: Int,
        @Query("count") count: Int
    ): ApiResult<ApiUserMatchedListBean>

    /**
     * Uses the same start/count paging as getTcpMatchList, but the payload is
     * ApiUserAllTypeMatchedListBean instead of ApiUserMatchedListBean.
     */
    @GET("/api/card_match/all_tcp_list")

    suspend fun getAllTcpMatchList(
        @Query("start") start: Int,
        @Query("count") count: Int
    ): ApiResult<ApiUserAllTypeMatchedListBean>

    @GET("/api/user/relation/matched")

    suspend fun getMatchedList(
        @Query("start") start: Int,
        @Query("count") count: Int
    ): ApiResult<ApiUserMatchedListBean>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/list")
    suspend fun getMessageList(@Body param: ApiV2MessageListParam): ApiV2MessageListBean

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/fetch")
    suspend fun fetchMessages(@Body param: ApiV2MessageFetchParam): ApiV2MessageFetchBean

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/read")
    suspend fun markRead(@Body param: ApiV2MessageReadParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/send")
    suspend fun sendMessage(@Body param: ApiV2MessageSendParam): ApiV2MessageSendBean

    /**
     * cleanUnread and deleteSession take the same ConversationParam body and differ only in path.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean")
    suspend fun cleanUnread(@Body param: ConversationParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/del")
    suspend fun deleteMessage(@Body param: ApiV2MessageDelParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del")
    suspend fun deleteSession(@Body param: ConversationParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/stick")
    suspend fun stickSession(@Body param: ApiV2MessageStickParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/clean_msgs")
    suspend fun cleanMessages(@Body param: ApiV2MessageCleanMsgsParam): ApiResult<*>

    /**
     * These two bulk calls carry no body or parameters, so only the path selects the action.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del_all_list")
    suspend fun deleteAllSessionList(): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean_all_list")
    suspend fun cleanAllUnreadList(): ApiResult<*>
}
