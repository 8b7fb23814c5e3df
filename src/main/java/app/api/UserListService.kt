/*
 * Declares Retrofit calls for hydrangea and fate user lists plus a batch message send.
 * uploadHydrangea is a GET with no parameters, and its payload type is left open.
 */
package app.api

import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserListService {
    @GET("api/user/hydrangea_upload")
    suspend fun uploadHydrangea(): ApiResult<*>

    @GET("api/user/hydrangea_list")
    suspend fun getHydrangeaList(): ApiResult<UserHydrangeaList>

    @GET("api/user/fatelist")
    suspend fun getFateList(): ApiResult<UserFateList>

    @POST("api/v2/message/batchsend")
    @Headers("Content-Type: application/json")
    suspend fun batchSendMessage(@Body param: MessageBatchSendParam): ApiResult<MessageBatchSend>
}
