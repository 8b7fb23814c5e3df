/*
 * Static entry points that pass a request entity, a result holder, an optional callback and a
 * request type to the RequestExecutor of the current application, and return its Observable. get
 * goes to the executor's request method and post to its post method. The executor is looked up on
 * every call, so this object holds no state.
 */
package base.kit.common.module.http

import android.app.ActivityThread
import app.main.common.network.ResponseCallback
import com.quavatro.ingkee.network.http.param.IParamEntity
import net.http.RequestExecutor
import net.http.result.BaseResult
import rx.Observable

object HttpWorkerWrapper {
    @JvmStatic
    fun <T : BaseResult> get(entity: IParamEntity, result: T, callback: ResponseCallback<T>?, requestType: Byte): Observable<T> =
            executor().request(entity, result, callback, requestType)

    @JvmStatic
    fun <T : BaseResult> post(entity: IParamEntity, result: T, callback: ResponseCallback<T>?, requestType: Byte): Observable<T> =
            executor().post(entity, result, callback, requestType)

    private fun executor() = RequestExecutor.getInstance(ActivityThread.currentApplication())
}
