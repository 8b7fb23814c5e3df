package app.hall.api

import app.net.result.ApiResult
import com.galleza.shayla.recommend.bean.RecommendInfo
import com.tencent.mmkv.MMKV
import t.z.f_2
import t.z.o_2
import t.z.t_2

interface HallApi {
    companion object VideoPriceStore {
        private const val KEY_VIDEO_PRICE = "key_video_price"
        /**
         * Call price kept in the default MMKV store; reads return 60 until a value has been
         * written.
         */
        var videoPrice: Int
            get() = MMKV.defaultMMKV().decodeInt(KEY_VIDEO_PRICE, 60)
            set(value) {
                MMKV.defaultMMKV().encode(KEY_VIDEO_PRICE, value)
            }
    }

    @f_2("api/hall/call_price")
    suspend fun callPrice(): ApiResult<Int>

    /**
     * page, pagesize and end_member are sent exactly as given.
     */
    @f_2("api/hall/recommend_list")
    suspend fun recommendList(
        @t_2("page") page: Int,
        @t_2("pagesize") pageSize: Int,
        @t_2("end_member") endMem: String
    ): ApiResult<RecommendInfo>

    @o_2("api/hall/enter_app")
    suspend fun enterApp(): ApiResult<*>
}
