/*
 * Retrofit interface for timeline posts: feeds and recommendations, post detail, creation,
 * deletion, likes, reports, comments and notices. Every call is a suspend function returning
 * ApiResult, so it must run inside a coroutine. Calls typed ApiResult<*> expose no typed payload.
 * POST calls send a bean as the JSON body with an explicit Content-Type header, while GET calls
 * pass only query parameters.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.bean.TimelineComment
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.http.ApiPostBean
import com.galleza.shayla.http.ApiPostCommentCreateBean
import com.galleza.shayla.http.ApiPostCommentDeleteBean
import com.galleza.shayla.http.ApiPostCommentListBean
import com.galleza.shayla.http.ApiPostCreateBean
import com.galleza.shayla.http.ApiPostFeedListBean
import com.galleza.shayla.http.ApiPostList
import com.galleza.shayla.http.ApiPostNoticeList
import com.galleza.shayla.http.ApiPostNoticeUnreadCountBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paging differs per call: getCommentPage pages by the last returned comment id, getNoticeList by
 * seq_id and getFollowersFeed by a Long version_id. The adhoc default of apiPostRecommend is
 * computed from InkeConfig.isDebugPkg on each call, so callers normally omit it. The payload type
 * of createPost is nullable, so a successful result may still hold no post. Like, unlike, report,
 * delete and detail all take the same ApiPostBean body.
 */
interface PostApi {

    /**
     * 发布举报
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/report")
    suspend fun reportPost(@Body param: ApiPostBean): ApiResult<*>

    /**
     * 首页推荐列表
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/feed/list")
    suspend fun getFeedList(@Body param: ApiPostFeedListBean): ApiResult<ApiPostList>

    /**
     * 创建评论
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/comment/create")
    suspend fun createComment(@Body param: ApiPostCommentCreateBean): ApiResult<TimelineComment>

    /**
     * 取消点赞
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/unlike")
    suspend fun unlikePost(@Body param: ApiPostBean): ApiResult<*>

    /**
     * 推荐接口
     * adhoc 默认在调试包中为 1，否则为 0
     */
    @GET("api/post/recommend")
    suspend fun apiPostRecommend(
        @Query("adhoc") adhoc: Int = if (InkeConfig.isDebugPkg) 1 else 0
    ): ApiResult<ApiPostList>

    /**
     * 动态详情
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/detail")
    suspend fun getPostDetail(@Body param: ApiPostBean): ApiResult<TimelinePost>

    /**
     * 关注推荐接口
     */
    @GET("api/post/followers_feed")
    suspend fun getFollowersFeed(@Query("version_id") versionId: Long): ApiResult<ApiPostList>

    /**
     * 发布点赞
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/like")
    suspend fun likePost(@Body param: ApiPostBean): ApiResult<*>

    /**
     * 删除动态
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/del")
    suspend fun deletePost(@Body param: ApiPostBean): ApiResult<*>

    /**
     * 动态评论列表
     * 根据post_id和最后一次返回的id分页
     */
    @GET("api/post/comment/page")
    suspend fun getCommentPage(
        @Query("post_id") postId: String,
        @Query("last_id") lastId: Int
    ): ApiResult<ApiPostCommentListBean>

    /**
     * 动态通知列表
     */
    @GET("api/post/notice/list")
    suspend fun getNoticeList(@Query("seq_id") seqId: Int): ApiResult<ApiPostNoticeList>

    /**
     * 删除动态评论
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/comment/delete")
    suspend fun deleteComment(@Body param: ApiPostCommentDeleteBean): ApiResult<*>

    /**
     * 获取未读通知数
     */
    @GET("api/post/notice/unreadcount")
    suspend fun getUnreadCount(): ApiResult<ApiPostNoticeUnreadCountBean>

    /**
     * 创建动态
     */
    @Headers("Content-Type: application/json")
    @POST("api/post/create")
    suspend fun createPost(@Body param: ApiPostCreateBean): ApiResult<TimelinePostBean?>

}
