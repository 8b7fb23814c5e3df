/*
 * Declares the Retrofit suspend calls for friend relations: listing, requesting, answering and
 * deleting friendships, and querying one user's relation status. Each call resumes with an
 * ApiResult wrapper. The calls typed ApiResult<*> leave the payload unread, so callers can only
 * check the result.
 */
package app.api

import com.galleza.shayla.http.ApiAddFriendBean
import com.galleza.shayla.http.ApiAddFriendParam
import com.galleza.shayla.http.ApiFriendInfoBean
import com.galleza.shayla.http.ApiReplyRequestParam
import com.galleza.shayla.http.ApiUserDeleteParam
import com.galleza.shayla.http.FriendListBean
import com.galleza.shayla.http.FriendRequestList
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FriendService {

    @GET("/api/user/relation/im_invited_list")
    suspend fun getImInvitedList(): ApiResult<ApiAddFriendBean>

    @POST("/api/user/relation/add_friend")
    suspend fun addFriend(@Body body: ApiAddFriendParam): ApiResult<*>

    /**
     * Paging uses start and count query values rather than a page number; the interface keeps no
     * state, so callers must hold and advance start between pages.
     */
    @GET("/api/user/relation/invited_list")
    suspend fun getInvitedList(
        @Query("start") start: Int,
        @Query("count") count: Int
    ): ApiResult<FriendRequestList>

    @POST("/api/user/relation/invited_reply")
    suspend fun replyInvitation(@Body body: ApiReplyRequestParam): ApiResult<*>

    /**
     * The Kotlin parameter uid is sent under the query key target_id, which is the only name the
     * server sees.
     */
    @GET("/api/user/relation/status")
    suspend fun getRelationStatus(@Query("target_id") uid: Int): ApiResult<ApiFriendInfoBean>

    @POST("/api/user/relation/del_friend")
    suspend fun deleteFriend(@Body params: ApiUserDeleteParam): ApiResult<*>

    @GET("/api/user/relation/friend")
    suspend fun getFriendList(
        @Query("start") start: Int,
        @Query("count") count: Int
    ): ApiResult<FriendListBean>
}
