/*
 * Starts an uncached appeal-check request for a given status and returns LiveData that later
 * receives the wrapped result.
 */
package app.startup

import lib.sdk.core.module.http.CacheType
import androidx.lifecycle.LiveData
import app.component.result.ResultWrapper
import com.galleza.shayla.formatLog
import com.galleza.shayla.login.ApiCommonAppealCheck
import com.galleza.shayla.login.ApiCommonAppealCheckBean
import com.quavatro.ingkee.network.http.DefaultSubscriber
import androidx.lifecycle.MutableLiveData
import app.atom.HttpRequests
import app.log.Logger

object AppealRepository {
    @JvmStatic
    fun loadAppealStatus(status: Int): LiveData<ResultWrapper<ApiCommonAppealCheckBean>> {
        Logger.d(formatLog("checkAppealStatus"))
        val request = ApiCommonAppealCheck(status)
        val wrapper = ResultWrapper(ApiCommonAppealCheckBean::class.java)
        val data = MutableLiveData<ResultWrapper<ApiCommonAppealCheckBean>>()
        // The LiveData is returned at once and stays empty until the response arrives. Each call
        // makes a new request and a new LiveData. setValue, unlike postValue, must run on the main
        // thread.
        HttpRequests.request(request, wrapper, null, CacheType.NO_CACHE)
                .doOnNext {
                    data.setValue(it)
                }
                .subscribe(DefaultSubscriber("checkAppealStatus fail"))
        return data
    }
}
