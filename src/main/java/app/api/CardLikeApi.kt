/*
 * Posts a JSON like on a card relation and returns the like outcome wrapped in ApiResult.
 */
package app.api

import app.net.result.ApiResult
import com.galleza.shayla.bean.LikeRequestResult
import com.galleza.shayla.http.ApiCardRelationLikeParam
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CardLikeApi {

    @Headers("Content-Type: application/json")
    @POST("api/card/relation/like")
    suspend fun likeCardRelation(
        @Body param: ApiCardRelationLikeParam
    ): ApiResult<LikeRequestResult>
}
