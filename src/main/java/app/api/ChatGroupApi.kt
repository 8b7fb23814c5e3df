/*
 * Declares the Retrofit endpoints for chat groups: group info, forbid status keyed by a liveid, a
 * join check, sending messages, fetching group content and references, counting new references,
 * listing online users and an HTTP keep-alive. Every call is a suspend function that returns
 * ApiResult, so callers await it from a coroutine and inspect the wrapper before reading its
 * payload. POST calls send JSON bodies built from the matching Param classes, and GET calls pass
 * the liveid as a query.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.http.ApiChatGroupFetchBean
import com.galleza.shayla.http.ApiChatGroupFetchParam
import com.galleza.shayla.http.ApiChatGroupFetchRefBean
import com.galleza.shayla.http.ApiChatGroupFetchRefParam
import com.galleza.shayla.http.ApiChatGroupForbidStatusBean
import com.galleza.shayla.http.ApiChatGroupGroupsInfoBean
import com.galleza.shayla.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.shayla.http.ApiChatGroupNewRefCountBean
import com.galleza.shayla.http.ApiChatGroupOnlineUsersBean
import com.galleza.shayla.http.ApiChatGroupOnlineUsersParam
import com.galleza.shayla.http.ApiChatGroupSendBean
import com.galleza.shayla.http.ApiChatGroupSendParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatGroupApi {
    @GET("api/chatgroup/groups_info")
    suspend fun getGroupsInfo(): ApiResult<ApiChatGroupGroupsInfoBean>

    /**
     * The query key is spelled liveid, with no underscore, the same as in the other GET calls
     * here.
     */
    @GET("api/chatgroup/forbid_status")
    suspend fun getForbidStatus(@Query("liveid") liveid: Int): ApiResult<ApiChatGroupForbidStatusBean>

    /**
     * Returns ApiResult<*>, so callers can use only the wrapper's status and no typed payload.
     */
    @GET("api/chatgroup/jr_check")
    suspend fun checkJoinRequest(@Query("liveid") liveId: Int): ApiResult<*>

    /**
     * The JSON body comes from ApiChatGroupSendParam, and the typed reply describes the sent
     * message.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/send")
    suspend fun sendMessage(@Body param: ApiChatGroupSendParam): ApiResult<ApiChatGroupSendBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch")
    suspend fun fetchGroup(@Body param: ApiChatGroupFetchParam): ApiResult<ApiChatGroupFetchBean>

    /**
     * References are fetched separately from group content, and each uses its own param and bean
     * types.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch_ref")
    suspend fun fetchRef(@Body param: ApiChatGroupFetchRefParam): ApiResult<ApiChatGroupFetchRefBean>

    /**
     * Takes the same liveid key as the other GET calls and returns only a count bean.
     */
    @GET("api/chatgroup/newref_count")
    suspend fun getNewRefCount(@Query("liveid") liveId: Int): ApiResult<ApiChatGroupNewRefCountBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/online_users")
    suspend fun getOnlineUsers(@Body param: ApiChatGroupOnlineUsersParam): ApiResult<ApiChatGroupOnlineUsersBean>

    /**
     * Typed as ApiResult<Any?>, so the body may be absent or of any shape, and callers should rely
     * only on the wrapper's status.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/keepalive_http")
    suspend fun keepAlive(@Body param: ApiChatGroupKeepAliveHttpParam): ApiResult<Any?>
}
