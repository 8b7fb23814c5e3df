/*
 * Declares the Retrofit suspend endpoints for video appointments: status and info reads, updates,
 * barrage and evaluation-tag lists, a filtered query, applying, prechecking, the appointment call,
 * and adding, deleting or reading evaluations. GET calls pass their inputs as query parameters,
 * POST calls send a single @Body object, and every response is wrapped in ApiResult.
 */
package app.calling

import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface VideoAppointmentApi {

    /**
     * These paths have no leading slash, so Retrofit resolves them against the base URL's path,
     * unlike the /api paths in the other interfaces.
     */
    @GET("api/video_appointment/check_status")
    suspend fun getCheckStatus(): ApiResult<ApiVideoAppointmentCheckStatusBean>

    @GET("api/video_appointment/info")
    suspend fun getInfo(): ApiResult<ApiVideoAppointmentInfoBean>

    /**
     * Update returns ApiResult<*>, so the call declares no typed payload.
     */
    @POST("api/video_appointment/update")
    suspend fun updateAppointment(@Body param: ApiVideoAppointmentUpdateParam): ApiResult<*>


    /**
     * start defaults to 0 and limit to 100 when callers leave them out.
     */
    @GET("api/video_appointment/get_barrage_list")
    suspend fun apiVideoAppointmentGetBarrageList(
        @Query("target_uid") userId: Int,
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 100
    ): ApiResult<ApiVideoAppointmentGetBarrageListBean>


    // 获取邀约协议
    @GET("api/video_appointment/protoc")
    suspend fun getProtocol(): ApiResult<ApiVideoAppointmentProtocBean>


    /**
     * All four filters are required ints with no defaults, so callers must supply each one.
     */
    @GET("api/video_appointment/query")
    suspend fun queryAppointment(
        @Query("age_from") ageFrom: Int,
        @Query("age_to") ageTo: Int,
        @Query("province") province: Int,
        @Query("action") action: Int
    ): ApiResult<ApiVideoAppointmentQueryBean>

    // 提交评分
    @POST("api/video_appointment/add_evaluate")
    suspend fun addEvaluate(
        @Body params: ApiVideoAppointmentAddEvaluateParam
    ): ApiResult<*>

    // 获取评价标签
    @GET("api/video_appointment/get_evaluate_tags")
    suspend fun apiVideoAppointmentGetEvaluateTags(
        @Query("like_type") likeType: Int, @Query("start") start: Int, @Query("limit") limit: Int = 10
    ): ApiResult<ApiVideoAppointmentGetEvaluateTagsBean>

    // 申请邀约
    @POST("api/video_appointment/apply")
    suspend fun applyAppointment(@Body param: ApiVideoAppointmentApplyParam):ApiResult<ApiVideoAppointmentCheckStatusBean>

    /**
     * Returns ApiResult<*> with no typed payload.
     */
    @GET("api/video_appointment/precheck")
    suspend fun precheck(): ApiResult<*>


    // 邀约发出视频请求
    @POST("api/matching/do_video_appointment_call")
    suspend fun doVideoAppointmentCall(@Body param: ApiMatchingDoVideoAppointmentCallParam):ApiResult<ApiMatchingDoVideoAppointmentCallBean>

    /**
     * Like the other POSTs here, it sends the param object as the request body.
     */
    @POST("api/video_appointment/del_evaluate")
    suspend fun deleteEvaluate(@Body param: ApiVideoAppointmentDelEvaluateParam):ApiResult<*>


    // 获取评价信息
    @GET("api/video_appointment/get_evaluate_info")
    suspend fun getEvaluateInfo(
        @Query("target_uid") userId: Int, @Query("liveid") liveId: String
    ): ApiResult<ApiVideoAppointmentGetEvaluateInfoBean>

}
