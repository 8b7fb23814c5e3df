/*
 * Declares the Retrofit endpoints for user data: profile and info updates, user info, a paged
 * guardian list, a default adult birth value, authentication submission and status, info status,
 * an aggregated profile view, a nickname check and a like. The calls that change or read the
 * user's own data return UserDataBean directly, and the rest use ApiResult.
 */
package app.api

import app.login.UserManager
import app.net.result.ApiResult
import com.galleza.shayla.bean.UserDataBean
import com.galleza.shayla.bean.UserVerifyParam
import com.galleza.shayla.http.ApiUserAggregationBean
import com.galleza.shayla.http.ApiUserCavalierBean
import com.galleza.shayla.http.ApiUserDefaultAdultBirthBean
import com.galleza.shayla.http.ApiUserInfoStatusBean
import com.galleza.shayla.http.ApiUserNickCheckParam
import com.galleza.shayla.http.ApiUserUpdateInfoParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
    /**
     * The map is serialized as a flat JSON object of string pairs, so callers choose which profile
     * fields to send.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/update_profile")
    suspend fun updateProfile(@Body paramMap: Map<String, String>): UserDataBean

    @GET("api/user/info")
    suspend fun getUserInfo(@Query("id") id: Int): UserDataBean

    @Headers("Content-Type: application/json")
    @POST("api/user/update_info")
    suspend fun updateInfo(@Body param: ApiUserUpdateInfoParam): UserDataBean

    /**
     * Paging here is page-based and starts at page 1 with 20 entries, unlike the offset-based
     * start used by other lists.
     */
    @GET("api/user/guardians")
    suspend fun getGuardians(
        @Query("peer_uid") uid: Int,
        @Query("page") page: Int = 1,
        @Query("count") count: Int = 20
    ): ApiResult<ApiUserCavalierBean>

    /**
     * A POST with no body, which returns only the wrapped default birth data.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/default_adult_birth")
    suspend fun getDefaultAdultBirth(): ApiResult<ApiUserDefaultAdultBirthBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/authentication")
    suspend fun submitAuthentication(@Body param: UserVerifyParam): ApiResult<*>

    @GET("api/user/authentication/status")
    suspend fun getAuthenticationStatus(@Query("id") id: Int): ApiResult<UserAuthStatus>

    @GET("api/user/info/status")
    suspend fun getUserInfoStatus(): ApiResult<ApiUserInfoStatusBean>

    /**
     * The default type depends on the viewer. If uid equals the current user from UserManager, it
     * requests like,voice_signature,share,family. For anyone else it also requests distance,
     * show_gift_info and show_level_info. The default is evaluated on each call.
     */
    @GET("api/user/info/aggregation")
    suspend fun getAggregation(
        @Query("peer_uid") uid: Int,
        @Query("type") type: String = if (uid == UserManager.ins().uid) "like,voice_signature,share,family" else "like,voice_signature,distance,share,family,show_gift_info,show_level_info"
    ): ApiResult<ApiUserAggregationBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/nick_check")
    suspend fun checkNickName(@Body param: ApiUserNickCheckParam): ApiResult<*>

    /**
     * Sends the liked user's id as peer_uid on a GET, and only the wrapper's status comes back.
     */
    @GET("api/user/like")
    suspend fun likeUser(@Query("peer_uid") uid: Int): ApiResult<*>
}
