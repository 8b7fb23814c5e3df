package com.galleza.shayla.link.model

import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.track.EnterGroupTrack
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.calling.MatchApi
import app.crash.link.track.LinkTrackReporter
import app.log.Logger
import app.event.MessageCmd
import app.login.UserManager
import app.net.result.ApiResult
import shared.socket.client.message.encoder.MessageEncoder
import kotlin.coroutines.suspendCoroutine

class VoiceMatchModel : BaseMatchModel<VoiceMatchSucMessage>() {

    override fun startMatch(force: Boolean, afterStartMatch: () -> Unit) {
        // Without force, a start is only accepted from IDLE; force restarts the match whatever the
        // current state.
        if (!force && stateHolder().value != MatchState.IDLE)
            return

        // MATCH_ING is set before the request, so repeated non-forced calls return early while the
        // first start is pending.
        stateHolder().value = MatchState.MATCH_ING
        matchJob?.cancel()
        matchJob = GlobalScope.launch {
            // The one-second wait means a stopMatch in that window cancels matchJob before any
            // start request goes out.
            delay(1000L)
            RetrofitManager.request(MatchApi::class.java, { it.startMatch() }, onSuccess = {
                Logger.info(TAG, "into MATCH_ING")
                stateHolder().value = MatchState.MATCH_ING
                afterStartMatch()
                LinkTrackReporter.report(EnterGroupTrack(UserManager.ins().uid.toString()))
            }, scope = this)
        }
    }

    override fun stopMatch() {
        if (stateHolder().value != MatchState.MATCH_ING) return
        Logger.info(TAG, "into MatchState.IDLE")
        // State goes IDLE before the server answers, so match messages arriving meanwhile are
        // dropped by the IDLE check in handleMatchSuccess.
        stateHolder().value = MatchState.IDLE
        matchJob?.cancel()
        premiseJob?.cancel()

        RetrofitManager.request(MatchApi::class.java, { it.stopMatch() }, onSuccess = {
            matchJob?.cancel()
            stateHolder().value = MatchState.IDLE
            Logger.info(TAG, "stopMatch success")
        }, onError = {
            Logger.info(TAG, "stopMatch fail")
        })
        super.stopMatch()
    }

    override fun handleMatchSuccess(message: VoiceMatchSucMessage) {
        // Both sides are needed to decide this user's role; incomplete messages are ignored.
        if (message.sendUser == null || message.receiveUser == null) {
            Logger.debug(formatLog("${TAG} handleMatchMessage sendUser null or receiveUser null "))
            return
        }
        if (stateHolder().value == MatchState.IDLE) {
            Logger.debug("${TAG} handleMatchMessage when MatchState.IDLE")
            return
        }
        // A match reaching a backgrounded app is cancelled instead of opening a link.
        if (AppStateComponent.isBackgrounded()) {
            notifyMatchCanceled(true)
            stateHolder().value = MatchState.IDLE
            return
        }

        val uid = UserManager.ins().uid
        val sendUser = message.sendUser!!
        Logger.debug(
            formatLog(
                "${TAG} handleMatchMessage event:" +
                        "sendUser:${sendUser.id} " +
                        " receiverUser:${message.receiveUser.id} "
            )
        )
        clearUserState()
        if (LinkAlertManager.isIdle()) {
            when {
                // Only the sending side starts the link, toward the receiver; the receiver waits.
                sendUser.id == uid -> {
                    Logger.debug(formatLog("${TAG} handleMatchMessage boy ${sendUser.id} "))
                    sHandler.post {
                        LinkAlertManager.startLink(
                            toId = message.receiveUser.id,
                            fromMatch = true,
                            source = 2
                        )
                    }
                }
                message.receiveUser.id == uid -> {
                    // 当前是女性用户，不执行任何操作
                    Logger.debug(formatLog("${TAG} handleMatchMessage girl ${message.receiveUser.id} "))
                }
                else -> {
                    // 既不是发送方也不是接收方，取消匹配
                    cancelMatchRequest(false)
                    Logger.debug(formatLog("${TAG} handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
                }
            }
        } else {
            Logger.debug(formatLog("${TAG} handleMatchMessage !LinkAlertManager.isIdle() "))
        }
    }

    override fun sendHeartBeat() {
        // connId defaults to 0 for the heartbeat.
        fun PortSender.matchHeartBeat(connId: Long = 0L) {
            val obj = linkPost("c.match.heartbeat", connId).apply {
                put("userid", UserManager.ins().uid)
            }
            send(MessageEncoder.encode(MessageCmd.DEFAULT, obj).build())
        }
        portSender.matchHeartBeat()
    }

    override fun cancelMatch() = cancelMatchRequest(false)

    override suspend fun checkMatchPremise(): ApiResult<MatchPremiseBean> {
        premiseJob?.cancel()
        // 续体不会被恢复，调用方会一直挂起
        return suspendCoroutine {
            premiseJob = GlobalScope.launch { }
        }
    }
}
