/*
 * Declares Retrofit endpoints for phone certification. Two POST calls send a params object as the
 * request body to get a phone code or a phone notice, and a GET asks about binding by riskid; each
 * is a suspend call returning an ApiResult.
 */
package app.cert.api

import com.galleza.shayla.riskcontrol.http.ApiCertApiPhoneCodeParams
import com.galleza.shayla.riskcontrol.http.ApiCertApiPhoneNoticeParams
import com.galleza.shayla.riskcontrol.http.CertApiPhoneBindBean
import com.galleza.shayla.riskcontrol.http.CertApiPhoneCodeBean
import app.net.result.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface CertApi {
    @POST("api/cert/phone_code")
    suspend fun sendPhoneCode(@Body params: ApiCertApiPhoneCodeParams): ApiResult<CertApiPhoneCodeBean>

    /**
     * The star projection leaves the payload untyped, so callers read only the wrapper.
     */
    @POST("api/cert/phone_notice")
    suspend fun sendPhoneNotice(@Body params: ApiCertApiPhoneNoticeParams): ApiResult<*>

    /**
     * 是否已绑定账号
     */
    @GET("api/cert/phone_is_bind")
    suspend fun isPhoneBound(@Query("riskid") riskId: String): ApiResult<CertApiPhoneBindBean>
}
