/*
 * Sends calling requests through HttpRequests and hands each response back in a MutableLiveData
 * that the caller observes. Every method builds a ParamEntity and starts a no-cache request.
 * Inside doOnNext it posts the emitted ResultWrapper to the LiveData, then subscribes with a
 * DefaultSubscriber that carries a failure label. The LiveData is returned without waiting for the
 * response. Starting and answering calls also tell MatchManager whether the link succeeded. They
 * also send a track record to LinkTrackReporter, with the call type turned into a result-type
 * code.
 */
package app.calling

import lib.sdk.core.module.http.CacheType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.atom.HttpRequests
import app.component.result.ResultWrapper
import app.crash.link.track.LinkTrackReporter
import app.log.Logger
import app.login.UserManager
import com.galleza.shayla.link.MatchManager
import com.galleza.shayla.link.model.ApiCallingCall
import com.galleza.shayla.link.model.ApiCallingCheckWaitStatus
import com.galleza.shayla.link.model.ApiCallingRespCall
import com.galleza.shayla.link.model.ApiCallingStopCall
import com.galleza.shayla.link.model.ApiVideoSpeedCalling
import com.galleza.shayla.link.model.ApiVoiceSpeedCalling
import com.galleza.shayla.link.model.BaseFailMsgBean
import com.galleza.shayla.link.model.CallingCheckWaitStatusBean
import com.galleza.shayla.link.track.LinkRequestTrack
import com.galleza.shayla.link.track.LinkResponseTrack
import com.galleza.shayla.logMessage
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity

object CallingApi {

fun startCall(targetId: Int, type: Int): LiveData<ResultWrapper<BaseFailMsgBean>> {
    Logger.d(logMessage("apiCallingCall targetId: $targetId, type=$type"))
    // Starts at 3, but every branch below sets it again, and it becomes the resultType of the
    // request track; for example, type 0 gives 2 and type 1 gives 5.
    var directionType = 3
    val entity: ParamEntity = when(type) {
        2 -> {
            directionType = 3
            ApiVoiceSpeedCalling().apply {
                this.target_uid = targetId
                this.call_type = type
            }
        }
        // Video speed call: call_type is not set on this entity, so only the target is sent.
        3 -> {
            directionType = 4
            ApiVideoSpeedCalling().apply {
                this.target_uid = targetId
            }
        }
        else -> {
            // Any other type uses the general call entity; 0 maps to 2, and every other value,
            // negatives included, maps to 5.
            directionType = if (type == 0) 2 else 5
            ApiCallingCall().apply {
                this.target_uid = targetId
                this.call_type = type
            }
        }
    }
    val liveData = MutableLiveData<ResultWrapper<BaseFailMsgBean>>()
    HttpRequests.requestRaw(entity, ResultWrapper(BaseFailMsgBean::class.java), null, CacheType.NO_CACHE)
        .doOnNext {
            // True only when the response has data with success equal to 0; a null data field
            // counts as failure.
            MatchManager.noticeLinkResult(it.data?.success == 0)
            liveData.postValue(it)
            // Reported only when the request emits, after the result is posted, so the record
            // carries the server error code.
            LinkTrackReporter.report(LinkRequestTrack(targetId = targetId, errorCode = it.errorCode, resultType = directionType))
        }
        .subscribe(DefaultSubscriber("apiCallingCall targetId: $targetId fail"))
    return liveData
}

/**
 * targetUid appears only in the log text; the entity is sent as it is constructed.
 */
fun checkWaitStatus(targetUid: Int): LiveData<ResultWrapper<CallingCheckWaitStatusBean>> {
    Logger.d(logMessage("apiCallingCheckWaitStatus targetUid: $targetUid"))
    val entity = ApiCallingCheckWaitStatus()
    val liveData = MutableLiveData<ResultWrapper<CallingCheckWaitStatusBean>>()
    HttpRequests.requestRaw(entity, ResultWrapper(CallingCheckWaitStatusBean::class.java), null, CacheType.NO_CACHE)
        .doOnNext {
            liveData.postValue(it)
        }
        .subscribe(DefaultSubscriber("apiCallingCheckWaitStatus targetUid: $targetUid fail"))
    return liveData
}

fun respondCall(respCode: Int, type: Int): LiveData<ResultWrapper<BaseFailMsgBean>> {
    Logger.d(logMessage("apiCallingRespCall respCode: $respCode, type=$type"))
    val entity = ApiCallingRespCall().apply {
        this.resp_uid = UserManager.ins().uid
        this.resp_code = respCode
        // call_type is fixed at 1 whatever type is passed; type only feeds the tracking code
        // below.
        this.call_type=1
    }
    val liveData = MutableLiveData<ResultWrapper<BaseFailMsgBean>>()
    HttpRequests.requestRaw(entity, ResultWrapper(BaseFailMsgBean::class.java), null, CacheType.NO_CACHE)
        .doOnNext {
            liveData.postValue(it)
            // The link counts as made only if respCode is 0 and the server also returned success
            // 0.
            MatchManager.noticeLinkResult(respCode == 0 && it.data?.success == 0)
        }
        .subscribe(DefaultSubscriber("apiCallingRespCall respCode: $respCode fail"))
    // Matches startCall's codes for types 0, 2 and 3 (2, 3 and 4), and adds 1 to 5 and 4 to 6; any
    // other type gives 1.
    val resultType = when(type) {
        0 -> 2
        1 -> 5
        2 -> 3
        3 -> 4
        4 -> 6
        else -> 1
    }
    // Sent right away rather than from doOnNext, so it is reported even if the request never
    // emits, and it carries no error code.
    LinkTrackReporter.report(LinkResponseTrack(resultType = resultType, respCode = respCode))
    return liveData
}

fun stopCall(type: Int): LiveData<ResultWrapper<Any>> {
    Logger.d(logMessage("apiCallingStopCall:type=$type"))
    // Only type 7 selects call_type 1; every other value, such as 0 or 3, sends 0.
    val callType = if(type == 7) {
        1
    }else{
        0
    }
    val entity = ApiCallingStopCall().apply {
        uid = UserManager.ins().uid
        call_type = callType
    }
    val liveData = MutableLiveData<ResultWrapper<Any>>()
    // Uses request rather than requestRaw, and reads the payload as Any.
    HttpRequests.request(entity, ResultWrapper(Any::class.java), null, CacheType.NO_CACHE)
        .doOnNext {
            liveData.postValue(it)
        }
        .subscribe(DefaultSubscriber("apiCallingStopCall fail"))
    return liveData
}

/**
 * Plain alias for startCall, with the same type-to-entity mapping and tracking.
 */
fun invite(targetId: Int, type: Int): LiveData<ResultWrapper<BaseFailMsgBean>> = startCall(targetId, type)
}
