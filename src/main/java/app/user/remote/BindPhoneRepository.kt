/*
 * Fetches a user's phone binding status into LiveData that starts empty and fills when the
 * response arrives.
 */
package app.user.remote

import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.bean.BindPhoneStatusBean
import com.galleza.shayla.http.IsBindPhoneParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.atom.HttpRequests
import app.log.Logger
import base.network.http.response.HttpResult
import rx.functions.Action1

fun getBindPhoneStatus(userId: Int): MutableLiveData<BindPhoneStatusBean> {
    Logger.d("getBindPhoneNum userId = $userId")
    val param = IsBindPhoneParam()
    param.uid = userId
    val wrapper = HttpResult(BindPhoneStatusBean::class.java)
    val result = MutableLiveData<BindPhoneStatusBean>()
    HttpRequests.requestList(param, wrapper, null, 0).doOnNext(Action1 {
       // Direct assignment is only valid on the main thread; a failed request sets nothing.
       result.value = it.result()
    }).subscribe(DefaultSubscriber("IsBindPhone get error $userId"))
    return result
}
