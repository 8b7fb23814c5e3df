/*
 * Declares Retrofit suspend GET endpoints for matching. Two paged user lists take page and
 * page_num as query values, and parameterless start and stop calls cover plain and video matching,
 * returning an untyped ApiResult<*>.
 */
package app.calling

import app.net.result.ApiResult
import com.galleza.shayla.link.model.MatchInfoBean
import retrofit2.http.GET
import retrofit2.http.Query

interface MatchApi {
    @GET("/api/matching/match_active_user")
    suspend fun getActiveUsers(@Query("page") page: Int, @Query("page_num") pageNum: Int): ApiResult<MatchInfoBean>

    @GET("/api/matching/stop_video_match")
    suspend fun stopVideoMatch(): ApiResult<*>

    @GET("/api/matching/do_match")
    suspend fun doMatch(): ApiResult<*>

    @GET("/api/matching/do_video_match")
    suspend fun doVideoMatch(): ApiResult<*>

    @GET("/api/matching/stop")
    suspend fun stopMatch(): ApiResult<*>

    @GET("/api/matching/list_video_match_history")
    suspend fun listVideoMatchHistory(@Query("page") page: Int, @Query("page_num") pageNum: Int): ApiResult<MatchInfoBean>

}
