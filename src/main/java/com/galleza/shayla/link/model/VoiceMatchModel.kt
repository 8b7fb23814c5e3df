/*
 * Runs a voice matching session and reacts to the server's match-success messages. startMatch
 * moves matchState to MATCH_ING at once, then sends the match request after a one-second delay;
 * stopMatch returns the state to IDLE before asking the server to stop. Incoming success messages
 * pass through handleMatchMessage, which only acts while matching and in the foreground. matchJob
 * and premiseJob are cancelled on each restart or stop so that older work doesn't linger.
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.track.EnterGroupTrack
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.calling.MatchApi
import app.crash.link.track.LinkTrackReporter
import app.log.Logger
import app.event.MessageCmd
import app.login.UserManager
import app.net.result.ApiResult
import sdk.conn.client.message.sender.SocketMessage
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VoiceMatchModel : BaseMatchModel<VoiceMatchSucMessage>() {

    /**
     * Without force, a call made while matching, such as a second tap during the one-second delay,
     * returns here because MATCH_ING is already set.
     */
    override fun startMatch(force: Boolean, afterStartMatch: () -> Unit) {
        if (!force && matchState.value != MatchState.IDLE)
            return

        matchState.value = MatchState.MATCH_ING
        matchJob?.cancel()
        matchJob = GlobalScope.launch {
            delay(1000L)
            // The request is given this coroutine as its scope, which ties it to matchJob.
            RetrofitManager.request(MatchApi::class.java, { it.doMatch() }, onSuccess = {
                Logger.info(tag, "into MATCH_ING")
                matchState.value = MatchState.MATCH_ING
                afterStartMatch()
                LinkTrackReporter.report(EnterGroupTrack(UserManager.ins().uid.toString()))
            }, scope = this)
        }
    }

    /**
     * Only acts while MATCH_ING; both local jobs are cancelled before the stop request goes out.
     */
    override fun stopMatch() {
        if (matchState.value != MatchState.MATCH_ING) return
        Logger.info(tag, "into MatchState.IDLE")
        // State goes IDLE before the server answers, so match messages arriving meanwhile are
        // dropped by the IDLE check in handleMatchMessage.
        matchState.value = MatchState.IDLE
        matchJob?.cancel()
        premiseJob?.cancel()

        RetrofitManager.request(MatchApi::class.java, { it.stopMatch() }, onSuccess = {
            matchJob?.cancel()
            matchState.value = MatchState.IDLE
            Logger.info(tag, "stopMatch success")
        }, onError = {
            Logger.info(tag, "stopMatch fail")
        })
        // The parent's stop runs straight away and doesn't wait for the server to answer.
        super.stopMatch()
    }

    /**
     * The checks run in order: missing users, then IDLE, then background; onMatchSuccess is called
     * only once all three pass.
     */
    override fun handleMatchMessage(message: VoiceMatchSucMessage) {
        if (message.sendUser == null || message.receiveUser == null) {
            Logger.debug(formatLog("${tag} handleMatchMessage sendUser null or receiveUser null "))
            return
        }
        if (matchState.value == MatchState.IDLE) {
            Logger.debug("${tag} handleMatchMessage when MatchState.IDLE")
            return
        }
        // Going IDLE here lets a later startMatch without force begin again.
        if (AppStateComponent.isBackgrounded()) {
            dropSucMessage(true)
            matchState.value = MatchState.IDLE
            return
        }

        val uid = UserManager.ins().uid
        val sendUser = message.sendUser!!
        Logger.debug(
            formatLog(
                "${tag} handleMatchMessage event:" +
                        "sendUser:${sendUser.id} " +
                        " receiverUser:${message.receiveUser.id} "
            )
        )
        onMatchSuccess()
        // Example: if uid equals sendUser.id, a link to the receiver starts with type 2; if it
        // equals the receiver's id, nothing happens; if it equals neither, restartMatch(false)
        // runs.
        if (LinkAlertManager.isIdle()) {
            when {
                sendUser.id == uid -> {
                    Logger.debug(formatLog("${tag} handleMatchMessage boy ${sendUser.id} "))
                    // startLink is posted to the handler instead of running on the thread that
                    // delivered the message.
                    handler.post {
                        LinkAlertManager.startLink(
                            userId = message.receiveUser.id,
                            showMoneyTips = false,
                            type = 2
                        )
                    }
                }
                message.receiveUser.id == uid -> {
                    // 当前是女性用户，不执行任何操作
                    Logger.debug(formatLog("${tag} handleMatchMessage girl ${message.receiveUser.id} "))
                }
                else -> {
                    // 既不是发送方也不是接收方，取消匹配
                    restartMatch(false)
                    Logger.debug(formatLog("${tag} handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
                }
            }
        } else {
            Logger.debug(formatLog("${tag} handleMatchMessage !LinkAlertManager.isIdle() "))
        }
    }

    override fun sendHeartBeat() {
        // The envelope is typed "c.match.heartbeat", connId defaults to 0, and the current uid
        // goes under "userid".
        fun PortSender.matchHeartBeat(connId: Long = 0L) {
            val envelope = buildEnvelope("c.match.heartbeat", connId).apply {
                put("userid", UserManager.ins().uid)
            }
            send(SocketMessage.create(MessageCmd.DEFAULT, envelope).build())
        }
        portSender.matchHeartBeat()
    }

    override fun resetMatch() = restartMatch(false)

    /**
     * UNDISPATCHED starts the body immediately, so the call resumes at once with code 0 and a
     * default MatchPremiseBean, without any network call.
     */
    override suspend fun checkMatchPremise(): ApiResult<MatchPremiseBean> {
        premiseJob?.cancel()
        return suspendCoroutine {
            premiseJob = GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) { it.resume(ApiResult(0, "", MatchPremiseBean())) }
        }
    }
}
