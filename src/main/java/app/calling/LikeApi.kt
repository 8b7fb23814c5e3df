/*
 * Retrofit suspend GET endpoints under api/user/laud: one checks a laud relation between users,
 * one follows a user, and one reads relation counts for an id.
 */
package app.calling

import com.galleza.shayla.link.bean.HasLikeInfo
import com.galleza.shayla.link.bean.LikeCountInfo
import com.quavatro.ingkee.common.plugin.model.BaseModel
import retrofit2.http.GET
import retrofit2.http.Query

interface LikeApi {
    @GET("api/user/laud/isLaud")
    suspend fun checkLaud(
        @Query("uid") uid: Int,
        @Query("check_id") checkId: Int,
        @Query("target_uid") targetUid: Int
    ): HasLikeInfo

    /**
     * When liveId is null, Retrofit leaves the liveId query parameter out of the URL.
     */
    @GET("api/user/laud/follow")
    suspend fun followUser(
        @Query("uid") uid: Int,
        @Query("check_id") checkId: Int,
        @Query("id") id: Int,
        @Query("liveId") liveId: String?
    ): BaseModel

    @GET("api/user/laud/numrelations")
    suspend fun getLikeCount(
        @Query("id") id: Int
    ): LikeCountInfo
}
