/*
 * Declares Retrofit calls that post an invitation code and read invite data back.
 * sendInvitationCode and getInviteInfo both resume with an InviteCodeBean payload.
 */
package app.api

import com.galleza.shayla.http.GetAlreadyWrittenBean
import com.galleza.shayla.http.InviteCodeBean
import com.galleza.shayla.http.SendInviteCodeParam
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface InviteCodeService {

    @POST("/api/task/send_invitation_code")
    suspend fun sendInvitationCode(@Body body: SendInviteCodeParam): ApiResult<InviteCodeBean>

    @GET("/api/task/get_already_written")
    suspend fun getAlreadyWritten(): ApiResult<GetAlreadyWrittenBean>

    @GET("/api/task/get_invite_info")
    suspend fun getInviteInfo(): ApiResult<InviteCodeBean>

}
