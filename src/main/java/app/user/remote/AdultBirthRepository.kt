/*
 * Requests adult birth data with a fresh parameter and a wrapper typed to AdultBirthData; the
 * caller subscribes to the returned Observable.
 */
package app.user.remote

import com.galleza.shayla.bean.AdultBirthData
import com.galleza.shayla.model.AdultBirthParam
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import rx.Observable

fun getAdultBirthData(): Observable<HttpResult<AdultBirthData>> {
    return HttpRequests.requestRaw(AdultBirthParam(), HttpResult<AdultBirthData>(AdultBirthData::class.java), null, 0)
}
