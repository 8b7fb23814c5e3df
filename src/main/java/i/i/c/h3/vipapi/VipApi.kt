/*
 * Retrofit suspend calls for VIP data: the price configuration and banner take no parameters,
 * status is looked up by a uid query, and buying posts BuyVipParam as the request body and returns
 * a BaseModel.
 */
package i.i.c.h3.vipapi

import com.galleza.shayla.page.banner.VipBannerModel
import com.galleza.shayla.page.req.BuyVipParam
import com.galleza.shayla.page.req.VipConfig
import com.galleza.shayla.page.req.VipStateInfo
import com.quavatro.ingkee.common.plugin.model.BaseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface VipApi{
    @GET("api/vip/get_money_conf")
    suspend fun getMoneyConfig() : VipConfig
    @GET("api/vip/get_banner")
    suspend fun getBanner(): VipBannerModel


    @GET("api/vip/get_vip_status")
    suspend fun getVipStatus(@Query("uid") uid: Int):VipStateInfo

    @POST("api/vip/buy_vip")
    suspend fun buyVip(@Body param: BuyVipParam) : BaseModel
}
