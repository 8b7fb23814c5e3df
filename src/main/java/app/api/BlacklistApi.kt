/*
 * Declares the blacklist endpoints: a paged list, a JSON status query for given users, and JSON
 * add and delete calls. All return ApiResult, and only the list and status calls declare a payload
 * type.
 */
package app.api

import app.login.UserManager
import app.net.result.ApiResult
import com.galleza.shayla.http.ApiUserBlackParam
import com.galleza.shayla.http.ApiUserBlackStatParam
import com.galleza.shayla.http.UserBlackListWrapperBean
import com.galleza.shayla.http.UserBlackWrapperBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BlacklistApi {
    /**
     * Kotlin evaluates default arguments on each call, so uid reads the current user from
     * UserManager at call time, and count defaults to 21. The leading slash makes Retrofit resolve
     * this path from the host root.
     */
    @GET("/api/user/blacklist")
    suspend fun getBlacklist(
        @Query("start") start: Int,
        @Query("uid") uid: Int = UserManager.ins().uid,
        @Query("count") count: Int = 21
    ): ApiResult<UserBlackListWrapperBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/blackstat")
    suspend fun getBlackStat(@Body param: ApiUserBlackStatParam): ApiResult<UserBlackWrapperBean>

    /**
     * This path also starts with a slash, so it resolves from the host root, unlike addBlack.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/user/delblack")
    suspend fun deleteBlack(@Body param: ApiUserBlackParam): ApiResult<*>

    @Headers("Content-Type: application/json")
    @POST("api/user/black")
    suspend fun addBlack(@Body param: ApiUserBlackParam): ApiResult<*>
}
