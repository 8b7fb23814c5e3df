/*
 * Declares the Retrofit endpoints for the homepage: recommendation tabs, a recommendation feed for
 * one tab, liking a card, a heartbeat for a card's author and setting recommendation attributes.
 * All calls return ApiResult.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.bean.VoiceCardFeedFeedBean
import com.galleza.shayla.http.CardRelationLikeParam
import com.galleza.shayla.http.HomepageSetRecommendGenderParam
import com.galleza.shayla.http.LikeCardBean
import com.galleza.shayla.http.RecommendTabsBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface HomepageApi {
    @GET("api/drama/recommend_tabs")
    suspend fun getRecommendTabs(): ApiResult<RecommendTabsBean>

    /**
     * Defaults send count=10, debug=0 and is_order=0. The payload type is nullable, so a
     * successful result can still carry no feed.
     */
    @GET("api/homepage/recommend_v2")
    suspend fun getRecommendFeed(
        @Query("tab_id") tabId: Int,
        @Query("count") count: Int = 10,
        @Query("debug") debug: Int = 0,
        @Query("is_order") isOrder: Int = 0
    ): ApiResult<VoiceCardFeedFeedBean?>


    /**
     * Posts to the same path as CardLikeApi.likeCardRelation, but uses a different param type and
     * decodes the reply as LikeCardBean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/card/relation/like")
    suspend fun likeCard(@Body param: CardRelationLikeParam): ApiResult<LikeCardBean>

    /**
     * Sends the author's id as author_uid on a GET, and only the wrapper's status comes back.
     */
    @GET("api/card/relation/heartbeat")
    suspend fun sendHeartbeat(@Query("author_uid") userId: Int): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/homepage/set_recommend_attrs")
    suspend fun setRecommendAttrs(@Body param: HomepageSetRecommendGenderParam): ApiResult<*>
}
