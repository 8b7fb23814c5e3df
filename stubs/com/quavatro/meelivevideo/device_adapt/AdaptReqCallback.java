// Stand-in for the live video SDK's AdaptReqCallback: the result of the device adaptation request.
package com.quavatro.meelivevideo.device_adapt;

public interface AdaptReqCallback {
    void onAdaptReqFailure(int errorCode, String errorMsg);

    void onAdaptReqSuccess(int code, String msg);
}
