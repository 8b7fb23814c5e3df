package com.galleza.shayla.link.model

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import app.net.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One kind of random match (voice or video): the match state, the pending start and premise
 * requests, the heartbeat sent while matching, and the listener of the match screen.
 */
abstract class BaseMatchModel<T : LinkMessage> {

    val matchState = MutableLiveData(MatchState.IDLE)

    protected val tag: String = javaClass.simpleName

    protected val handler = Handler(Looper.getMainLooper())

    protected val portSender: PortSender by lazy { PortSender() }

    protected var matchJob: Job? = null

    protected var premiseJob: Job? = null

    private var heartBeatJob: Job? = null

    private var matchListener: ((Boolean) -> Unit)? = null

    /**
     * afterStartMatch runs once the server has accepted the start; by default it starts the
     * heartbeat.
     */
    abstract fun startMatch(force: Boolean = false, afterStartMatch: () -> Unit = { startHeartBeat() })

    open fun stopMatch() {
        stopHeartBeat()
    }

    abstract fun handleMatchMessage(message: T)

    abstract suspend fun checkMatchPremise(): ApiResult<MatchPremiseBean>

    abstract fun sendHeartBeat()

    abstract fun resetMatch()

    fun setMatchListener(listener: ((Boolean) -> Unit)?) {
        matchListener = listener
    }

    /**
     * A link that failed puts the user back into matching; a link that started ends the match.
     */
    fun onLinkResult(isSuccess: Boolean) {
        Logger.info(tag, "onLinkResult: $isSuccess, state: ${matchState.value}")
        if (isSuccess) {
            stopHeartBeat()
            matchJob?.cancel()
            matchState.postValue(MatchState.IDLE)
        } else if (matchState.value == MatchState.MATCH_ING) {
            restartMatch(isDroppedSucMessage = false)
        }
    }

    /**
     * A success message has been taken: no heartbeat is due until matching starts again.
     */
    protected fun onMatchSuccess() {
        stopHeartBeat()
    }

    /**
     * A success message that is not followed (app in background): the screen is told that
     * matching stopped.
     */
    protected fun dropSucMessage(isDroppedSucMessage: Boolean) {
        stopHeartBeat()
        matchJob?.cancel()
        notifyListener(isDroppedSucMessage)
    }

    /**
     * Match messages and link results arrive off the main thread; the restart runs on it.
     */
    protected fun restartMatch(isDroppedSucMessage: Boolean) {
        notifyListener(isDroppedSucMessage)
        handler.post { startMatch(force = true) }
    }

    private fun notifyListener(isDroppedSucMessage: Boolean) {
        val listener = matchListener ?: return
        handler.post { listener(isDroppedSucMessage) }
    }

    private fun startHeartBeat() {
        heartBeatJob?.cancel()
        heartBeatJob = GlobalScope.launch(Dispatchers.Main) {
            while (isActive && matchState.value == MatchState.MATCH_ING) {
                sendHeartBeat()
                delay(HEART_BEAT_INTERVAL)
            }
        }
    }

    private fun stopHeartBeat() {
        heartBeatJob?.cancel()
        heartBeatJob = null
    }

    companion object {
        private const val HEART_BEAT_INTERVAL = 10_000L
    }
}
