/*
 * Runs a video-matching loop and turns match-success messages into outgoing video calls.
 * startMatch posts MATCH_ING, waits one second and then asks the match API to join. stopMatch
 * undoes this only while the state is MATCH_ING. handleMatchMessage filters each success message
 * (missing users, idle state, app in background, busy alert manager). When the current user is the
 * sender, it passes the receiver's id to startVideoLink. That method checks permissions, calls the
 * calling API and maps the result to a call screen, a dialog or a toast, sharing matchState and
 * the job fields with the base class.
 */
package com.galleza.shayla.link.model

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.MaleLimitDialogActivity
import com.galleza.shayla.R
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.link.track.EnterVideoGroupTrack
import com.galleza.shayla.subscribeApi
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.view.MessagePhoneDialog
import com.galleza.shayla.wrapLog
import app.calling.CallingApi
import app.calling.MatchApi
import app.crash.link.track.LinkTrackReporter
import app.net.result.ApiResult
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.log.Logger
import app.login.UserManager
import sdk.conn.client.message.sender.SocketMessage
import app.event.MessageCmd
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoMatchModel : BaseMatchModel<VideoMatchSucMessage>() {
    override fun handleMatchMessage(message: VideoMatchSucMessage) {
        if (message.sendUser == null || message.receiveUser == null) {
            Logger.debug(wrapLog("${tag} handleMatchMessage sendUser null or receiveUser null "))
            return
        }
        // A message that arrives after stopMatch, or before any start, is ignored, so no call
        // begins unless matching is in progress.
        if (matchState.value == MatchState.IDLE) {
            Logger.debug("${tag} handleMatchMessage when MatchState.IDLE")
            return
        }

        // In the background the message is dropped and the state goes to IDLE, so coming back to
        // the foreground does not start a call on its own.
        if (AppStateComponent.isBackgrounded()) {
            dropSucMessage(isDroppedSucMessage = true)
            matchState.postValue(MatchState.IDLE)
            return
        }

        val uid = UserManager.ins().uid
        Logger.debug(wrapLog("${tag} handleMatchMessage event:sendUser:${message.sendUser!!.id}  me:${message.receiveUser!!.id} "))
        // onMatchSuccess runs for every message that passed the checks above, even when the alert
        // check below then ends the flow.
        onMatchSuccess()
        if (!LinkAlertManager.instance.isIdle()) {
            Logger.debug(wrapLog("${tag} handleMatchMessage !LinkAlertManager.isIdle() "))
            return
        }
        when {
            // Only the side whose uid equals sendUser starts the call, and the receiver just logs
            // and waits. A message that names neither user makes this client restart matching.
            message.sendUser!!.id == uid -> {
                Logger.debug(wrapLog("${tag} handleMatchMessage boy ${message.sendUser!!.id} "))
                // startVideoLink is deferred through handler rather than run inside the message
                // callback.
                handler.post {
                    startVideoLink(message.receiveUser!!.id)
                }
            }
            message.receiveUser!!.id == uid -> {
                Logger.debug(wrapLog("${tag} handleMatchMessage girl ${message.receiveUser!!.id} "))
            }
            else -> {
                restartMatch(isDroppedSucMessage = false)
                Logger.debug(wrapLog("${tag} handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
            }
        }
    }

    // 连接 uid
    private fun startVideoLink(uid: Int) {
        // Uses whatever activity is in front. If there is none, or it is finishing or destroyed,
        // the call is silently skipped.
        val activity = AppStateComponent.instance.currentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // If either permission is missing, both are requested with request code 2 and this
            // match is abandoned. The call is not retried here after the user grants them.
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                ), 2
            )
            return
        }

        // The outer result.code 5003 is checked before success. The data.success codes below are
        // read only after the request itself succeeded.
        subscribeApi(CallingApi.startCall(uid, 3)) { result ->
            if (result.code == 5003) {
                MaleLimitDialogActivity.Launcher(activity, result.errorMessage).start()
                return@subscribeApi
            }
            if (!result.success) {
                ToastUtil.show(if (result.errorMessage.isNullOrBlank()) ResourceUtil.getString(R.string.err_link_do_invite) else result.errorMessage)
                return@subscribeApi
            }
            // The activity is checked again because it can finish while the request is in flight.
            if (activity.isFinishing || activity.isDestroyed) {
                return@subscribeApi
            }
            val data = result.data
            // Null data falls through to else, which shows failMsg or the default text.
            when (data?.success) {
                0 -> {
                    VideoLinkOne2OneActivity.Launcher().startLink(activity, uid, 1, 2)
                }
                4 -> {
                    MessagePhoneDialog(activity as FragmentActivity, 1, uid).show()
                }
                5003 -> {
                    MaleLimitDialogActivity.Launcher(activity, result.errorMessage).start()
                }
                5 -> {
                    ToastUtil.show("金币不足，请先充值哦")
                    UserChargeDialog(activity as FragmentActivity).show()
                }
                else -> {
                    ToastUtil.show(result.data?.failMsg ?: "发起邀请失败")
                }
            }
        }
    }

    /**
     * Cancels any earlier premiseJob, then resumes at once with code 0 and an empty
     * MatchPremiseBean. UNDISPATCHED runs the resume inside launch before it returns.
     */
    override suspend fun checkMatchPremise(): ApiResult<MatchPremiseBean> {
        premiseJob?.cancel()
        return suspendCoroutine {
            premiseJob = GlobalScope.launch(start = CoroutineStart.UNDISPATCHED) { it.resume(ApiResult(0, "", MatchPremiseBean())) }
        }
    }

    override fun resetMatch() {
        restartMatch(isDroppedSucMessage = false)
    }

    override fun sendHeartBeat() {
        // builds the heartbeat message for the current user and sends it through the port
        fun PortSender.matchHeartBeat(seq: Long = 0L) {
            val json = buildEnvelope("c.video.match.heartbeat", seq)
            json.put("userid", UserManager.ins().uid)
            send(SocketMessage.create(MessageCmd.JSON, json).build())
        }
        portSender.matchHeartBeat()
    }

    override fun startMatch(isReset: Boolean, afterStartMatch: () -> Unit) {
        // isReset = true skips this guard so a running match can be restarted. Otherwise only the
        // IDLE state may start.
        if (!isReset && matchState.value != MatchState.IDLE) {
            return
        }
        // The state is set before the request so matching shows during the one-second delay. The
        // success callback posts MATCH_ING again.
        matchState.postValue(MatchState.MATCH_ING)
        // Cancelling the previous job keeps at most one pending doVideoMatch. A stopMatch within
        // the delay cancels it before any request is sent.
        matchJob?.cancel()
        matchJob = GlobalScope.launch {
            delay(1000L)
            RetrofitManager.request(MatchApi::class.java, {
                doVideoMatch()
            }, {
                Logger.info(tag, "into MATCH_ING")
                matchState.postValue(MatchState.MATCH_ING)
                afterStartMatch()

                val currentId = UserManager.ins().uid
                LinkTrackReporter.report(EnterVideoGroupTrack(currentId.toString()))
            }, scope = this)
        }
    }

    override fun stopMatch() {
        // This acts only while MATCH_ING. IDLE is posted and the job cancelled before the stop
        // request is issued.
        if (matchState.value != MatchState.MATCH_ING) {
            return
        }
        Logger.info(tag, "into MatchState.IDLE")
        matchState.postValue(MatchState.IDLE)
        matchJob?.cancel()
        RetrofitManager.request(MatchApi::class.java, {
            stopVideoMatch()
        }, {
            matchState.postValue(MatchState.IDLE)
            Logger.info(tag, "stopMatch success")
        }, onError = {
            Logger.info(tag, "stopMatch fail")
        })
        // Runs right after the stop request is issued, without waiting for its success or error
        // callback.
        super.stopMatch()
    }
}
