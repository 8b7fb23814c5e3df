/*
 * Declares a Retrofit service for user recommendations and nearby users; the suspend functions
 * return ApiResult wrappers, and default query values are computed on each call from the last
 * location, the debug package flag and the last session id.
 */
package app.user.remote

import com.galleza.shayla.MiddleGroundComponent
import com.galleza.shayla.base.LocationComponent
import com.galleza.shayla.model.ApiUserNearbyBean
import com.galleza.shayla.model.ApiUserRecommendBean
import com.quavatro.ingkee.mechanism.config.InkeConfig
import app.net.result.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query

interface UserRecommendApi {

    /**
     * Location defaults to 0 when there is no last location or its text does not parse as a float,
     * so "abc" gives 0f; adhoc is 1 only in debug packages.
     */
    @GET("api/user/recommend_v2")
    suspend fun apiUserRecommendV2(
        @Query("gender") gender: Int = -1,
        @Query("latitude") latitude: Float = LocationComponent.lastLocation?.latitude?.toFloatOrNull()?: 0f,
        @Query("longitude") longitude: Float = LocationComponent.lastLocation?.longitude?.toFloatOrNull()?: 0f,
        @Query("adhoc") adhoc: Int = if (InkeConfig.isDebugPkg) 1 else 0,
        @Query("session_id") session: String = MiddleGroundComponent.lastSessionId(),
    ): ApiResult<ApiUserRecommendBean>


    /**
     * Unlike the v2 call, gender has no default and no location is sent.
     */
    @GET("api/user/recommend")
    suspend fun apiUserRecommend(
        @Query("gender") gender: Int,
        @Query("adhoc") adhoc: Int = if (InkeConfig.isDebugPkg) 1 else 0,
        @Query("session_id") session: String = MiddleGroundComponent.lastSessionId(),
    ): ApiResult<ApiUserRecommendBean>

    /**
     * Users near the last known location, of the given gender (-1 any).
     */
    @GET("api/user/nearby")
    suspend fun getNearbyRecommend(
        @Query("gender") gender: Int,
        @Query("latitude") latitude: Float = LocationComponent.lastLocation?.latitude?.toFloatOrNull()?: 0f,
        @Query("longitude") longitude: Float = LocationComponent.lastLocation?.longitude?.toFloatOrNull()?: 0f,
    ): ApiResult<ApiUserNearbyBean>
}
