/*
 * Static forwarders to the RequestExecutor obtained for the application context. Each passes the
 * entity, result holder, callback and requestType byte through unchanged and returns the
 * executor's Observable. request and requestRaw take a result bounded by BaseResult, while
 * requestList works with an HttpResult of element type E.
 */
package app.atom;

import com.quavatro.ingkee.network.http.param.IParamEntity;

import app.util.ResourceUtil;
import net.http.RequestExecutor;
import app.main.common.network.ResponseCallback;
import net.http.result.BaseResult;
import base.network.http.response.HttpResult;
import rx.Observable;

public class HttpRequests {
    public static <T extends BaseResult> Observable<T> request(IParamEntity entity, T result, ResponseCallback<T> callback, byte requestType) {
        return RequestExecutor.getInstance(ResourceUtil.getAppContext()).request(entity, result, callback, requestType);
    }

    public static <E> Observable<HttpResult<E>> requestList(IParamEntity entity, HttpResult<E> httpResult, ResponseCallback<HttpResult<E>> callback, byte requestType) {
        return RequestExecutor.getInstance(ResourceUtil.getAppContext()).requestList(entity, httpResult, callback, requestType);
    }

    public static <T extends BaseResult> Observable<T> requestRaw(IParamEntity entity, T result, ResponseCallback<T> callback, byte requestType) {
        return RequestExecutor.getInstance(ResourceUtil.getAppContext()).requestRaw(entity, result, callback, requestType);
    }
}
