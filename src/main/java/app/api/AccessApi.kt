/*
 * Declares Retrofit suspend endpoints for user access records: access times, reporting that uid
 * accessed peer_id, and a paged access list.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.http.AccessListBean
import com.galleza.shayla.http.AccessTimeBean
import retrofit2.http.GET
import retrofit2.http.Query

interface AccessApi {
    @GET("api/user/access/times")
    suspend fun getAccessTimes(@Query("uid") uid: Int): ApiResult<AccessTimeBean>

    @GET("api/user/access/upload")
    suspend fun uploadAccess(@Query("uid") uid: Int, @Query("peer_id") watchUid: Int): ApiResult<*>

    /**
     * With no paging arguments, the list starts at offset 0 and returns up to 10 entries.
     */
    @GET("api/user/access/list")
    suspend fun getAccessList(@Query("uid") uid: Int, @Query("start") start: Int = 0, @Query("count") count: Int = 10): ApiResult<AccessListBean>
}
