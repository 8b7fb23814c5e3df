/*
 * Sends one heartbeat for a link slot in a live room and exposes the reply as LiveData. keepAlive
 * logs the call, fills a HeartBeatRequest with the live id and slot, and starts the Rx request. It
 * returns the empty MutableLiveData at once, so observers get the result only later, when doOnNext
 * stores each emitted ResultWrapper.
 */
package app.calling

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.atom.HttpRequests
import app.log.Logger
import app.component.result.ResultWrapper
import com.galleza.shayla.link.model.HeartBeatBean
import com.galleza.shayla.link.model.HeartBeatRequest
import com.galleza.shayla.formatLog
import com.quavatro.ingkee.network.http.DefaultSubscriber

object LinkKeepAlive {

    @JvmStatic
    fun keepAlive(liveId: String, slot: Int): LiveData<ResultWrapper<HeartBeatBean>> {
        Logger.d(formatLog("apiRoomLinkKeepAliveHttp liveId: $liveId, slot: $slot"))

        val request = HeartBeatRequest().apply {
            this.liveid = liveId
            this.slot = slot
        }

        val result = MutableLiveData<ResultWrapper<HeartBeatBean>>()
        // On failure doOnNext never runs, so the LiveData stays empty and DefaultSubscriber gets a
        // message naming the live id and slot.
        HttpRequests.requestRaw(request, ResultWrapper(HeartBeatBean::class.java), null, 0)
            .doOnNext { result.value = it }
            .subscribe(DefaultSubscriber("apiRoomLinkKeepAliveHttp liveId: $liveId, slot: $slot fail"))

        return result
    }
}
