package app.startup

import androidx.lifecycle.LiveData
import app.component.result.ResultWrapper
import com.galleza.shayla.formatLog
import com.galleza.shayla.login.ApiCommonAppealCheck
import com.galleza.shayla.login.ApiCommonAppealCheckBean
import com.quavatro.ingkee.network.http.DefaultSubscriber
import e.r.v_2
import app.atom.HttpRequests
import app.log.Logger

object AppealRepository {
    @JvmStatic
    fun loadAppealStatus(status: Int): LiveData<ResultWrapper<ApiCommonAppealCheckBean>> {
        Logger.d(formatLog("checkAppealStatus"))
        val request = ApiCommonAppealCheck(status)
        val wrapper = ResultWrapper(ApiCommonAppealCheckBean::class.java)
        val data = v_2<ResultWrapper<ApiCommonAppealCheckBean>>()
        HttpRequests.request(request, wrapper, null, 0.toByte())
                .n {
                    data.p(it)
                }
                .c0(DefaultSubscriber("checkAppealStatus fail"))
        return data
    }
}
