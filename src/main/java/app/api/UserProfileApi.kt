/*
 * Retrofit interface for editing a profile: adding, updating, reordering and deleting photos,
 * reading interests, updating the profile and setting pay money. Most calls return ApiResult, but
 * updateInfoPayMoney returns BaseModel directly, so callers handle a different result type. Paths
 * with a leading slash resolve from the host root, while those without one resolve against the
 * base URL path.
 */
package app.api

import app.net.result.ApiResult
import app.timeline.convert.UserHobbyBean
import app.timeline.convert.UserPicList
import com.galleza.shayla.http.ApiUserChangePhoto
import com.galleza.shayla.http.ApiUserDeletePhotoBean
import com.galleza.shayla.http.ApiUserUpdatePhotoPosList
import com.galleza.shayla.http.ApiUserUpdateUserInfoBean
import com.galleza.shayla.bean.UpdateInfoPayMoney
import com.quavatro.ingkee.common.plugin.model.BaseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserProfileApi {
    @Headers("Content-Type: application/json")
    @POST("/api/user/profile/add_pic")
    suspend fun addPic(@Body param: ApiUserChangePhoto): ApiResult<*>

    /**
     * Takes one user's id as targetid, while getAllInts takes none; both map to UserHobbyBean.
     */
    @GET("/api/user/profile/get_ints")
    suspend fun getInts(@Query("targetid") userId: Int): ApiResult<UserHobbyBean>

    @GET("/api/user/profile/get_all_ints")
    suspend fun getAllInts(): ApiResult<UserHobbyBean>

    @Headers("Content-Type: application/json")
    @POST("/api/user/profile/update_pic")
    suspend fun updatePic(@Body param: ApiUserChangePhoto): ApiResult<*>

    /**
     * With no leading slash, this path resolves against the base URL path rather than the host
     * root, unlike most of its neighbours.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/update_photo_pos")
    suspend fun updatePhotoPos(@Body param: ApiUserUpdatePhotoPosList): ApiResult<*>

    /**
     * Sends no explicit JSON Content-Type header, unlike addPic, updatePic and deletePic.
     */
    @POST("/api/user/update_profile")
    suspend fun updateProfile(@Body param: ApiUserUpdateUserInfoBean): ApiResult<*>

    @POST("api/user/update_info_pay_money")
    suspend fun updateInfoPayMoney(@Body param: UpdateInfoPayMoney): BaseModel

    @Headers("Content-Type: application/json")
    @POST("/api/user/profile/del_pic")
    suspend fun deletePic(@Body param: ApiUserDeletePhotoBean): ApiResult<*>

    /**
     * The query key is userid, not targetid as in getInts.
     */
    @GET("/api/user/profile/get_pics")
    suspend fun getPics(@Query("userid") userId: Int): ApiResult<UserPicList>
}
