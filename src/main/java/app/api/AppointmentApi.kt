/*
 * Declares the Retrofit suspend endpoints for appointments: a user list and carousel info filtered
 * by appointment type, an upload, copywriting text and the current appointment state. Every call
 * returns ApiResult, so callers await it in a coroutine and check the wrapper before using the
 * payload.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.http.ApiAudioAppointmentCopyWritingBean
import com.galleza.shayla.http.ApiUserAppointmentUploadParam
import com.galleza.shayla.http.ApiUserAppointmentUserListBean
import com.galleza.shayla.http.UserAppointState
import com.galleza.shayla.http.UserAppointmentCarouselInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppointmentApi {
    /**
     * The refresh flag goes out as an Int in the send_fresh query, so callers pass a number, not a
     * Boolean.
     */
    @GET("api/user/appointment_user_list")
    suspend fun getAppointmentUserList(
        @Query("appointment_type") type: Int,
        @Query("send_fresh") isRefresh: Int
    ): ApiResult<ApiUserAppointmentUserListBean>

    /**
     * The result is ApiResult<*>, so only the wrapper's status is meaningful to callers.
     */
    @POST("api/user/appointment_upload")
    suspend fun uploadAppointment(@Body param: ApiUserAppointmentUploadParam): ApiResult<*>

    @GET("api/audio_appointment/copywriting")
    suspend fun getCopywriting(): ApiResult<ApiAudioAppointmentCopyWritingBean>

    @GET("api/user/appointment_carousel_info")
    suspend fun getCarouselInfo(@Query("appointment_type") type: Int): ApiResult<UserAppointmentCarouselInfo>

    @GET("api/user/appointment_state")
    suspend fun getAppointmentState(): ApiResult<UserAppointState>
}
