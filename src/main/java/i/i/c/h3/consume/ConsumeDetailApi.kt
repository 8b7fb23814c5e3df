/*
 * Retrofit GET for paged consumption details: search type, page size, current page and ymd go as
 * query parameters, answered as an ApiResult.
 */
package i.i.c.h3.consume

import app.net.result.ApiResult
import com.galleza.shayla.page.bean.ConsumeDetailModel
import retrofit2.http.GET
import retrofit2.http.Query

interface ConsumeDetailApi {
    @GET("api/loosecoin/flowing")
    suspend fun fetchConsumeDetails(
        @Query("search_type") searchType: Int,
        @Query("page_size") pageSize: Int,
        @Query("current_page") curPage: Int,
        @Query("ymd") ymd: Long
    ): ApiResult<ConsumeDetailModel>
}
