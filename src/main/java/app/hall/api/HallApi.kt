/*
 * Retrofit suspend endpoints for the hall call price, a paged recommend list and an enter_app
 * post. A companion persists a video price in the default MMKV store.
 */
package app.hall.api

import app.net.result.ApiResult
import com.galleza.shayla.recommend.bean.RecommendInfo
import com.tencent.mmkv.MMKV
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HallApi {
    companion object VideoPriceStore {
        private const val KEY_VIDEO_PRICE = "key_video_price"
        /**
         * Reads fall back to 60 when the key was never written; writes go straight to MMKV.
         */
        var videoPrice: Int
            get() = MMKV.defaultMMKV().decodeInt(KEY_VIDEO_PRICE, 60)
            set(value) {
                MMKV.defaultMMKV().encode(KEY_VIDEO_PRICE, value)
            }

        /**
         * store and videoPrice() expose this same companion and value.
         */
        val store: VideoPriceStore
            get() = this

        fun videoPrice(): Int = videoPrice
    }

    @GET("api/hall/call_price")
    suspend fun callPrice(): ApiResult<Int>

    @GET("api/hall/recommend_list")
    suspend fun recommendList(
        @Query("page") page: Int,
        @Query("pagesize") pageSize: Int,
        @Query("end_member") endMem: String
    ): ApiResult<RecommendInfo>

    @POST("api/hall/enter_app")
    suspend fun enterApp(): ApiResult<*>
}
