/*
 * Looks up a user by uid with an uncached HTTP list request and returns a LiveData at once. The
 * LiveData later receives the first matching user, or null when the response fails or finds
 * nobody.
 */
package app.discover

import lib.sdk.core.module.http.CacheType
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import com.galleza.shayla.discover.SearchUserWithUidParam
import com.galleza.shayla.discover.SearchUserWithUidResponse
import com.galleza.shayla.discover.SimpleUser
import com.quavatro.ingkee.network.http.DefaultSubscriber
import androidx.lifecycle.MutableLiveData
import rx.functions.Action1

object UserSearcher {
    fun searchUserByUid(uid: String): MutableLiveData<SimpleUser> {
        val data = MutableLiveData<SimpleUser>()
        val param = SearchUserWithUidParam()
        param.keyword = uid
        HttpRequests.requestList(
            param,
            HttpResult(SearchUserWithUidResponse::class.java),
            null,
            CacheType.NO_CACHE
        )
            .doOnNext(object : Action1<HttpResult<SearchUserWithUidResponse>> {
                override fun call(response: HttpResult<SearchUserWithUidResponse>) {
                    // A failed response, a null result or an empty users list all take the else
                    // branch and post null.
                    if (response.isSuccess && !(response.result == null || response.result.users
                            .isEmpty())
                    ) {
                        // Only the first match is used.
                        data.postValue(response.result.users[0].user)
                    } else {
                        data.postValue(null)
                    }
                }
            })
            .subscribe(DefaultSubscriber("search user error.$uid"))
        return data
    }
}
