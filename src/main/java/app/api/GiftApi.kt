/*
 * Declares the Retrofit endpoints for gifts: sending a gift, send configuration, the user's gift
 * resources, a bulletin, two CMSG send variants and per-user gift statistics. Some calls return
 * their bean directly and others wrap it in ApiResult, so callers must handle each shape
 * differently.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.http.ApiGiftBulletinBean
import com.galleza.shayla.http.ApiGiftUserStatisticBean
import com.galleza.shayla.http.ApiMessageSendGiftCMSGParam
import com.galleza.shayla.http.ApiMessageSendGiftParam
import com.galleza.shayla.http.ApiResourceUserGiftsBean
import com.galleza.shayla.http.GiftSendBean
import com.galleza.shayla.http.SendGiftConfigBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftApi {
    /**
     * Returns GiftSendBean directly, not in ApiResult, so any error handling depends on that
     * bean's own fields.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift")
    suspend fun sendGift(@Body param: ApiMessageSendGiftParam): GiftSendBean

    @GET("api/message/send_gift_config")
    suspend fun getSendGiftConfig(): ApiResult<SendGiftConfigBean>

    /**
     * Without arguments, the request sends scale=3 and bz_type=1 and returns the bean unwrapped.
     */
    @GET("api/resource/user_gifts")
    suspend fun getUserGifts(
        @Query("scale") scale: Int = 3,
        @Query("bz_type") bzType: Int = 1
    ): ApiResourceUserGiftsBean

    @GET("api/gift/bulletin")
    suspend fun getGiftBulletin(): ApiResult<ApiGiftBulletinBean>

    /**
     * Takes the same body type as sendGiftCmsg, but returns a typed GiftSendBean instead of
     * ApiResult<*>.
     */
    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg_one")
    suspend fun sendGiftCmsgOne(@Body param: ApiMessageSendGiftCMSGParam): GiftSendBean

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg")
    suspend fun sendGiftCmsg(@Body param: ApiMessageSendGiftCMSGParam): ApiResult<*>

    /**
     * Both statistic calls pass the peer as other_uid and decode into ApiGiftUserStatisticBean,
     * but they hit different paths.
     */
    @GET("api/gift/user_statistic")
    suspend fun getGiftUserStatistic(@Query("other_uid") userId: Int): ApiResult<ApiGiftUserStatisticBean>

    @GET("api/user/message_gifts_statistics")
    suspend fun getMessageGiftsStatistics(@Query("other_uid") userId: Int): ApiResult<ApiGiftUserStatisticBean>
}
