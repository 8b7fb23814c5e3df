/*
 * Retrofit interface with two match endpoints: a POST that cancels matching with a StopMatchReq
 * body, and a GET that fetches the region list. Both are suspend functions, so callers need a
 * coroutine.
 */
package app.match.store

import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.galleza.shayla.linkshayla.match.entity.StopMatchReq
import com.quavatro.ingkee.common.plugin.model.BaseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MatchApi {
    @POST("api/match/cancel")
    suspend fun stopMatch(
        @Body body: StopMatchReq
    ): BaseModel

    @GET("api/match/region_list")
    suspend fun getRegionList(): MatchCountryModel
}
