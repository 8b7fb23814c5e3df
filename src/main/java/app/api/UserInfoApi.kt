/*
 * Retrofit interface for user info: settings, local info, received likes and their read marking,
 * and a portrait-update precheck. All calls are suspend functions. getSetting returns
 * StringDataBean directly, while the rest return ApiResult.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.http.ApiReqLikeDailyBean
import com.galleza.shayla.http.ApiReqLikeMeReadParam
import com.galleza.shayla.http.LikeMeBean
import com.galleza.shayla.http.UserInfoBean
import com.galleza.shayla.networkretrofit.StringDataBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserInfoApi {
    @GET("api/user/info/setting")
    suspend fun getSetting(): StringDataBean

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative paths around it.
     */
    @GET("/api/user/local_info")
    suspend fun getLocalInfo(@Query("targetid") targetid: Int): ApiResult<UserInfoBean>

    /**
     * Pages by start_time and count, with day_limit and day_history_max sent as extra bounds. The
     * Kotlin parameter names differ from the query keys.
     */
    @GET("api/user/laud/like_list")
    suspend fun getLikeList(
        @Query("target_id") targetid: Int, @Query("start_time") start: Long, @Query("count") count: Int,
        @Query("day_limit") dataLimit: Int, @Query("day_history_max") dayMax: Int
    ): ApiResult<LikeMeBean>

    @POST("api/user/laud/already_read")
    suspend fun markLikeRead(@Body param: ApiReqLikeMeReadParam): ApiResult<*>

    @GET("api/user/update_portrait_precheck")
    suspend fun getPortraitPrecheck(): ApiResult<*>

    /**
     * The query key here is targetId in camel case, while the other calls use target_id or
     * targetid.
     */
    @GET("api/user/laud/like_daily")
    suspend fun getLikeDaily(
        @Query("targetId") targetid: Int,
        @Query("day") day: Long,
        @Query("count") count: Int,
        @Query("start") start: Int
    ): ApiResult<ApiReqLikeDailyBean>

}
