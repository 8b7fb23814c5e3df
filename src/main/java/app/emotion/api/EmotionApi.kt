/*
 * Retrofit search call sending text and page_num as query values, returning an ApiResult of
 * ApiEmotionSearchBean.
 */
package app.emotion.api

import com.galleza.shayla.emotion.ApiEmotionSearchBean
import app.net.result.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query

interface EmotionApi {
    /**
     * 搜索表情
     */
    @GET("api/message/soogif_search")
    suspend fun searchEmotion(
        @Query("text") text: String,
        @Query("page_num") pageNum: Int
    ): ApiResult<ApiEmotionSearchBean>
}
