/*
 * Declares four pairs of Retrofit calls, for level, effect, gift and guardians. In each pair, one
 * call reads a status as ApiUserStatusBean and the other writes a setting with an
 * ApiSetUserStatusParam body. Both types are shared by every pair, so only the path tells the
 * features apart. The setters resume with ApiResult<*> and leave any payload unread.
 */
package app.api

import com.galleza.shayla.http.ApiSetUserStatusParam
import com.galleza.shayla.http.ApiUserStatusBean
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserStatusService {

    @GET("api/user/level/status")
    @Headers("Content-Type: application/json")
    suspend fun getLevelStatus(): ApiResult<ApiUserStatusBean>

    /**
     * The setter's payload is untyped, so a caller that needs the new state after a change must
     * call the matching status GET again.
     */
    @POST("api/user/level/setting")
    @Headers("Content-Type: application/json")
    suspend fun setLevelSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    @GET("api/user/effect/status")
    @Headers("Content-Type: application/json")
    suspend fun getEffectStatus(): ApiResult<ApiUserStatusBean>

    @POST("api/user/effect/setting")
    @Headers("Content-Type: application/json")
    suspend fun setEffectSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    @GET("api/user/gift/status")
    @Headers("Content-Type: application/json")
    suspend fun getGiftStatus(): ApiResult<ApiUserStatusBean>

    @POST("api/user/gift/setting")
    @Headers("Content-Type: application/json")
    suspend fun setGiftSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>

    @GET("api/user/guardians/status")
    @Headers("Content-Type: application/json")
    suspend fun getGuardiansStatus(): ApiResult<ApiUserStatusBean>

    @POST("api/user/guardians/setting")
    @Headers("Content-Type: application/json")
    suspend fun setGuardiansSetting(@Body param: ApiSetUserStatusParam): ApiResult<*>
}
