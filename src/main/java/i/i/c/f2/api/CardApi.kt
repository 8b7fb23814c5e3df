/*
 * Declares the Retrofit endpoints for the card features: fetching a batch of recommended users,
 * sending a swipe result for a user, reading swipe limits, prices and boost time, and buying super
 * likes or boosts. Every call is a suspend function, so it must run inside a coroutine, and it
 * returns either the parsed body or an ApiResult wrapper.
 */
package i.i.c.f2.api

import app.net.result.ApiResult
import com.galleza.shayla.card.bean.BoostTimeInfo
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.bean.LikeNumLimitInfo
import com.galleza.shayla.card.bean.LikeResultModel
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CardApi {
    @GET("api/card_recommend/get_users")
    suspend fun getUsers(@Query("count") count: Int): CardInfo

    @GET("api/card_match/slip")
    suspend fun slipUser(
        @Query("slipUid") likeUid: Int,
        @Query("pos") pos: String,
        @Query("slipType") isLike: Int
    )
            : LikeResultModel

    /**
     * Sends the same path and query parameters as slipUser, so the two calls produce identical
     * requests.
     */
    @GET("api/card_match/slip")
    suspend fun slipUserWithType(
        @Query("slipUid") likeUid: Int,
        @Query("pos") pos: String,
        @Query("slipType") isLike: Int
    )
            : LikeResultModel

    @GET("api/card_match/slip_num_limit")
    suspend fun getLikeNumLimit(): LikeNumLimitInfo

    @GET("api/card_recommend/get_card_price")
    suspend fun getCardPrice(): ApiResult<CardPriceConfigBean?>

    /**
     * Callers that omit slipType send the value "super".
     */
    @GET("api/card_recommend/super_like_user")
    suspend fun superLike(
        @Query("peer_uid") peerUid: Int,
        @Query("pos") pos: String,
        @Query("slip_type") slipType: String = "super"
    ): LikeResultModel

    /**
     * Unlike the other paths, this one starts with a slash, so Retrofit resolves it from the host
     * root and not from the base URL's path.
     */
    @POST("/api/card_recommend/buy_super")
    suspend fun buySuper(): ApiResult<out Any?>

    @GET("api/card_recommend/get_boost_time")
    suspend fun getBoostTime(): BoostTimeInfo

    @POST("api/card_recommend/buy_boost")
    suspend fun buyBoost(): ApiResult<out Any?>
}
