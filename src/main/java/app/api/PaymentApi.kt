/*
 * Declares the Retrofit endpoints for payments: reading payment info, creating an order, starting
 * a subscription pre-entrust and reporting an order's status. getPaymentInfo and createPayment
 * return their beans unwrapped, while preEntrust and statusNotify return ApiResult.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.page.req.PaymentImpl.PaymentCreateParam
import com.galleza.shayla.bean.PaymentListBean
import com.galleza.shayla.bean.PaymentOrder
import com.galleza.shayla.bean.SubscribeBean
import com.galleza.shayla.bean.SubscribeParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PaymentApi {
    @GET("api/payment/info")
    suspend fun getPaymentInfo(@Query("manner") manner: String = ""): PaymentListBean

    /**
     * The JSON body is PaymentCreateParam, nested in PaymentImpl, and the created PaymentOrder
     * comes back directly, not in ApiResult.
     */
    @Headers("Content-Type: application/json")
    @POST("api/payment/create")
    suspend fun createPayment(@Body param: PaymentCreateParam): PaymentOrder

    @Headers("Content-Type: application/json")
    @POST("api/payment/subscribe/PreEntrust")
    suspend fun preEntrust(@Body param: SubscribeParam): ApiResult<SubscribeBean>

    /**
     * Sends order, status and result as String query parameters on a GET, and only the wrapper's
     * status is returned.
     */
    @GET("api/payment/statusNotify")
    suspend fun statusNotify(
        @Query("order") order: String,
        @Query("status") status: String,
        @Query("result") result: String
    ): ApiResult<*>
}
