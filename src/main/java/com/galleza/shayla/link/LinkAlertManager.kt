/*
 * Coordinates one-to-one voice and video calls as one app-wide state machine over the IDLE,
 * INVITE, RECEIVE and TALKING values of linkType. Outgoing calls go startLink, then
 * CallingApi.startCall, then startInvite. Incoming ones arrive through startReceive or
 * checkCallStatus and go on to acceptInvite. Link messages observed in observeLinkMessages move
 * calls to TALKING and back to IDLE. Every change of state goes through setLinkType, and
 * cancelTimeoutTasks and releaseResources tear down the shared overlays, model, handler timeouts
 * and coroutine jobs. cancelTimeoutTasks picks what to remove from the current state, so it must
 * run before the state is set to IDLE.
 */
package com.galleza.shayla.link

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.MaleLimitDialogActivity
import com.galleza.shayla.R
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.link.model.CallCancelMessage
import com.galleza.shayla.link.model.CallConnectMessage
import com.galleza.shayla.link.model.CallLinkMessage
import com.galleza.shayla.link.model.CallReceiveGiftMessage
import com.galleza.shayla.link.model.CallRefuseMessage
import com.galleza.shayla.link.model.CallTimeoutMessage
import com.galleza.shayla.link.model.CallingRespCode
import com.galleza.shayla.link.model.EndMessage
import com.galleza.shayla.link.model.LinkDispatcher
import com.galleza.shayla.link.model.LinkFeeDeductionMessage
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.LinkOne2OneModel
import com.galleza.shayla.link.service.UserSimple
import com.galleza.shayla.link.track.LinkEnterTrack
import com.galleza.shayla.link.track.LinkFinishTrack
import com.galleza.shayla.link.track.LinkMatchedTrack
import com.galleza.shayla.link.track.LinkResponseTrack
import com.galleza.shayla.link.view.LinkLinkingView
import com.galleza.shayla.link.view.LinkReceiveView
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.tagged
import com.galleza.shayla.observeOnce
import com.galleza.shayla.observeResult
import com.galleza.shayla.user.charge.UserChargeActivity
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.view.MessagePhoneDialog
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sdk.app.core.OverlayManager
import app.main.common.network.event.NetworkStateEvent
import app.calling.CallingApi
import app.link.drawer.EventPanel
import app.crash.link.track.LinkTrackReporter
import core.component.ComponentBase
import app.login.UserManager
import app.log.Logger
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import app.device.LoadingDialogUtils
import rx.android.schedulers.AndroidSchedulers

object LinkAlertManager : ComponentBase() {

    /**
     * Returns the object itself, so callers can use either instance or the object name.
     */
    val instance: LinkAlertManager
        get() = this

    // Zego AppID，按实际项目配置
    private const val ZEGO_APP_ID = 0L

    /**
     * Holds the model of the call in progress; createOneToOneModel creates it and only
     * releaseResources sets it back to null.
     */
    var currentModel: LinkOne2OneModel? = null
        private set
    /**
     * Released by releaseResources, which calls registerEventBus on it before dropping the
     * reference.
     */
    @SuppressLint("StaticFieldLeak")
    private var pendingRequest: EventPanel? = null
    /**
     * Built by showAcceptLoading only when an activity is alive; startLinking, a non-zero accept
     * result or loadingTimeoutTask dismisses it.
     */
    private var loadingDialog: IkLoadingDialog? = null
    /**
     * Thirty-second guard started in startInternalLinking; it ends the call unless a
     * CallConnectMessage cancels it first.
     */
    private var talkingJob: Job? = null
    /**
     * Sixty-five-second guard on an outgoing invite; a refusal, stopInvite, a timeout or an
     * arriving CallLinkMessage cancels it.
     */
    private var inviteJob: Job? = null

    // 是否是视频聊天
    private var isVideoCall = false

    /**
     * Receives the other user's details when an invite starts with a cached user, and again when
     * the call links.
     */
    var onUserSimpleListener: ((UserSimple) -> Unit)? = null
    /**
     * Invoked right after the accept request is sent, without waiting for its result.
     */
    var onAcceptCallback: (() -> Unit)? = null
    /**
     * One-shot action that setLinkType runs on the next move from a non-IDLE state to IDLE.
     */
    private var retryAction: (() -> Unit)? = null

    /**
     * Subscribes to Link messages once, when the object is first initialized; Kotlin runs this
     * block in declaration order with the property initializers around it.
     */
    init {
        observeLinkMessages()
    }

    /**
     * Main-looper handler for the receive and loading timeouts, so removeCallbacks can remove them
     * by reference.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 接受到礼物
     */
    val receiveGiftLiveData = MutableLiveData<CallReceiveGiftMessage>()

    /**
     * Incoming-call overlay, built on first use with the application context and added to
     * OverlayManager rather than to an activity layout.
     */
    val receiveView by lazy { LinkReceiveView(GlobalContext.getAppContext()) }

    /**
     * 私聊中的控制面板
     */
    val linkingView by lazy { LinkLinkingView(GlobalContext.getAppContext()) }

    /**
     * The only record of call state; change it only through setLinkType so that retryAction fires.
     */
    private var linkType = LinkType.IDLE

    fun isIdle() = linkType == LinkType.IDLE

    fun isInviting() = linkType == LinkType.INVITE

    fun isReceiving() = linkType == LinkType.RECEIVE

    /**
     * True while a call is being set up from either side and has not yet reached talking.
     */
    fun isRingingState() = linkType == LinkType.RECEIVE || linkType == LinkType.INVITE

    fun isTalking() = linkType == LinkType.TALKING

    /**
     * Shows a toast when the state is not idle, so callers can simply return on false.
     */
    fun checkIdleOrToast(): Boolean {
        val isIdle = isIdle()
        if (!isIdle) {
            ToastUtil.show(GlobalContext.getString(R.string.linking_re_start_tips))
        }
        return isIdle
    }

    /**
     * Begins an outgoing call to userId. Type 2 marks a video call. When the balance is too low,
     * showMoneyTips chooses between a two-button dialog and a toast with a charge dialog.
     */
    fun startLink(userId: Int, showMoneyTips: Boolean = true, type:Int = 0) {
        if (!checkIdleOrToast()) {
            return
        }
        // Without a current activity, nothing is shown and no request is sent.
        val current = AppStateComponent.currentActivity ?: return
        // A missing microphone permission starts a request (code 1) and returns, so the caller
        // must start the link again once it is granted.
        if (ContextCompat.checkSelfPermission(current, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(current, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            return
        }
        CallingApi.startCall(userId,type).observeResult { result ->
            when (result.code) {
                // This check comes before the success check, so code 5003 shows the limit dialog
                // even when the result failed.
                5003 -> {
                    MaleLimitDialogActivity.Launcher(current, result.errorMessage).start()
                }
                else -> {
                    // Branches are tried in order: failure, then server acceptance, then a
                    // finishing activity, which suppresses the later dialogs. For example,
                    // data.success 5 on a finishing activity shows nothing.
                    when {
                        // Falls back to the generic start-failure text when the error message is
                        // null or blank.
                        !result.success -> ToastUtil.show(result.errorMessage?.takeIf { it.isNotBlank() } ?: GlobalContext.getString(R.string.linking_start_link_fail_tips))
                        result.data?.isSuccess == true -> startInvite(userId,type)
                        current.isFinishing -> Unit
                        // data.success 4 opens the phone dialog for the target user.
                        result.data?.success == 4 -> {
                            var dialog = MessagePhoneDialog(current as FragmentActivity, 0, userId)
                            dialog.show()
                        }
                        result.data?.success == 5 -> {
                            // With showMoneyTips, the two-button dialog offers the daily task page
                            // or the charge screen; without it, a toast and the charge dialog are
                            // shown.
                            if (showMoneyTips) {
                                // 弹框
                                val popup = InkeDialogTwoButton(current)
                                popup.setTitleText("提示")
                                popup.setContentText("您的余额不足1分钟语音通话，请先充值再与Ta邂逅吧~")
                                popup.setCancelText("免费赚金币")
                                popup.setConfirmText("去充值")
                                popup.setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
                                    override fun onCancel(dialog: InkeDialogTwoButton) {
                                        LoadingDialogUtils.dismiss(dialog)
                                        InKeWebActivity.openLink(current, WebKitParam(GlobalContext.getString(R.string.daily_task_url), true))
                                    }

                                    override fun onConfirm(dialog: InkeDialogTwoButton) {
                                        LoadingDialogUtils.dismiss(dialog)
                                        // The "4" argument goes to the charge screen unchanged,
                                        // the same value the charge dialogs in this file pass.
                                        UserChargeActivity.Builder(current).launch("4")
                                    }
                                })
                                popup.show()
                            } else {
                                ToastUtil.show("金币不足，请先充值哦")
                                (current as FragmentActivity).run {
                                    UserChargeDialog(this, "4").show()
                                }
                            }
                        }
                        else -> {
                            // Any other outcome shows the server's failMsg, or a default text when
                            // it is null.
                            ToastUtil.show(result.data?.failMsg ?: "发起邀请失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * 网络连通后检查是否有待接听的通话
     */
    fun onEventMainThread(event: NetworkStateEvent) {
        // EventBus calls this on the main thread once onCreate has registered the object; on
        // reconnect, the server is asked whether a call is waiting.
        Logger.debug(tagged("网络状态切换:${event.isConnected}"))
        if (event.isConnected) {
            checkCallStatus()
        }
    }

    /****内部实现****/

    fun createOneToOneModel() {
        // Releasing first drops the previous model, any pending request and the talking guard
        // before the new model replaces them.
        if (currentModel != null) releaseResources()
        // A new model always connects its delegate at once.
        currentModel = LinkOne2OneModel().apply { connect() }
    }

    /**
     * Binds the current call state and the given speaker and mute flags into linkingView, then
     * shows it in the overlay.
     */
    fun updateLinkingView(speakerOpen: Boolean, muteOpen: Boolean) {
        val view = linkingView
        view.bindLinkState()
        view.linkSpeakerOpen = speakerOpen
        view.linkMuteOpen = muteOpen
        OverlayManager.addView(view)
    }

    /**
     * Moves to INVITE, builds the call model, fills in both users from the local repository when
     * they are cached, opens the call screen and starts the 65 s invite timeout.
     */
    private fun startInvite(userId: Int,type:Int) {
        Logger.info(tagged("startInvite userId: $userId, type=$type"))
        setLinkType(LinkType.INVITE)
        isVideoCall = type == 2
        // from is 1 for video and 0 for voice; for example, type 2 gives isVideoCall true and from
        // 1.
        linkingView.from = if(isVideoCall) 1 else 0
        createOneToOneModel()
        // If the user is not in the repository, taUser stays unset and the listener is not called
        // here; the CallLinkMessage supplies the user later.
        val taUser = UserModelRepositoryGlue.forUid(userId).getUser()
        if (taUser != null) {
            val simpleUser = UserSimple(userId, taUser.nick, taUser.portrait, taUser.gender, taUser.birth, taUser.description)
            currentModel?.taUser = simpleUser
            onUserSimpleListener?.invoke(simpleUser)
        }
        val myUser = UserModelRepositoryGlue.forSelf().getUser()
        if (myUser != null) {
            val simpleUser = UserSimple(UserManager.ins().uid, myUser.nick, myUser.portrait, myUser.gender, myUser.birth, myUser.description)
            currentModel?.myUser = simpleUser
        }

        AppStateComponent.currentActivity?.run {
            // Any non-zero type maps to 1 for the launcher: 0 stays 0, and 1 or 2 become 1.
            val type = if(type == 0) 0 else 1
            LinkOne2OneActivity.Launcher(this, type).launch()
        }
        // After 65000 ms, linkTimeOut ends the invite, unless one of the cancel paths has already
        // cancelled this job and set it to null.
        inviteJob = MainScope().launch {
            delay(65000)
            linkTimeOut()
        }
    }

    /**
     * Runs 15 s after showAcceptLoading if no Link reply has dismissed the loading dialog; it
     * clears the dialog and returns to IDLE without releasing the model.
     */
    private val loadingTimeoutTask = Runnable {
        loadingDialog?.let { LoadingDialogUtils.dismiss(it) }
        ToastUtil.show(GlobalContext.getString(R.string.linking_loading_timeout_tips))
        setLinkType(LinkType.IDLE)
        isVideoCall = false
    }

    // 超时未接听则关闭接收弹窗
    private val receiveTimeoutTask = Runnable {
        // This guard makes a late run do nothing once the state has moved on; the
        // cancelTimeoutTasks that follows still sees RECEIVE and removes the receive overlay.
        if (linkType != LinkType.RECEIVE) return@Runnable
        // 弹窗消失
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        isVideoCall = false
        releaseResources()
    }

    /**
     * Handles the callee's refusal, and only while inviting: it clears the invite timeout, leaves
     * the call screen, shows a toast and releases the model.
     */
    private fun inviteRefuse() {
        Logger.info(tagged("inviteRefuse linkType: $linkType"))
        if (linkType != LinkType.INVITE) return
        inviteJob?.run {
            cancel()
            inviteJob = null
        }
        // Runs before setLinkType and isVideoCall are reset, so the video branch can still see the
        // call type.
        returnToLinkingActivity()
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        isVideoCall = false
        ToastUtil.show(GlobalContext.getString(R.string.linking_re_refuse_link_tips))
        releaseResources()
    }

    /**
     * An open LinkOne2OneActivity is told to return. Otherwise only video calls open
     * LinkMatchActivity; voice calls, or a finishing activity, get nothing.
     */
    fun returnToLinkingActivity() {
        val current = AppStateComponent.currentActivity ?: return
        if (current.isFinishing) return
        if (current is LinkOne2OneActivity) {
            current.returnToLinking()
        } else if (isVideoCall) {
            LinkMatchActivity.Starter(current,1).launch()
        }
    }

    /**
     * 停止呼叫对方
     */
    fun stopInvite() {
        Logger.info(tagged("stopInvite linkType: $linkType"))
        // Only an outgoing call that is still ringing can be stopped; in any other state this
        // returns without telling the server.
        if (linkType != LinkType.INVITE) return
        inviteJob?.run {
            cancel()
            inviteJob = null
        }
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        // The server call type is 2 for video and 0 for voice; the track type uses 3 and 2 for the
        // same cases.
        CallingApi.stopCall(if(isVideoCall) 2 else 0)
        // If the model or user is missing, the track ids fall back to 0 and "0".
        LinkTrackReporter.report(LinkFinishTrack((currentModel?.taUser?.id ?: 0), currentModel?.liveId ?: "0", 1, if(isVideoCall) 3 else 2))
        releaseResources()
    }

    /**
     * 开始接受连接弹窗
     */
    fun startReceive(userName: String,fromMatch: Boolean=false) {
        // Sets RECEIVE even in the background, so the state is already ringing before anything is
        // shown.
        setLinkType(LinkType.RECEIVE)
        isVideoCall = fromMatch
        linkingView.from = if(isVideoCall) 1 else 0
        // In the background nothing is shown. On the first return to the foreground,
        // checkCallStatus asks the server again, and it calls startReceive if the call is still
        // waiting.
        if (AppStateComponent.isBackgrounded) {
            AppStateComponent.startedCountState.apply {
                observeOnce {
                    Logger.debug(tagged("前后台状态切换：$it"))
                    // A startedCountState value of 1 counts as foreground, and the lambda returns
                    // that flag to observeOnce.
                    val isForeground = it == 1
                    if (isForeground) {
                        // 检查电话
                        checkCallStatus()
                    }
                    isForeground
                }
            }
        } else {
            showReceiveView(userName,fromMatch)
        }
    }

    /**
     * Matched calls (fromMatch) skip the overlay and accept at once with type 2. Other calls show
     * the receive overlay, vibrate for 500 ms and arm the 65 s receive timeout.
     */
    fun showReceiveView(userName: String,fromMatch: Boolean) {
        createOneToOneModel()
        if(fromMatch){
            // acceptInvite needs the RECEIVE state that startReceive set and the model created
            // above.
            acceptInvite(2)
        }else{
            val view = receiveView
            view.setUserName(userName)
            view.setEnterAnimation()
            OverlayManager.addView(view)
            val vibrator = GlobalContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(500)
            // 倒计时
            mainHandler.postDelayed(receiveTimeoutTask, 65000)
        }
    }

    /**
     * 忽略接听
     */
    fun ignoreInvite() {
        Logger.info(tagged("ignoreInvite linkType: $linkType"))
        // Reports a response of 2 and leaves RECEIVE, removing the overlay and timer; unlike
        // refuseInvite, it sends no response to the server.
        if (linkType != LinkType.RECEIVE) return
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        LinkTrackReporter.report(
            LinkResponseTrack(response = 2, type = 2)
        )
    }

    /**
     * 挂断接听弹窗
     */
    fun refuseInvite() {
        Logger.info(tagged("refuseInvite linkType: $linkType"))
        if (linkType != LinkType.RECEIVE) return
        // Sends REFUSE's ordinal with the call type, then clears the overlay and timer before IDLE
        // so cancelTimeoutTasks still sees RECEIVE.
        CallingApi.respondCall(CallingRespCode.REFUSE.ordinal,if(isVideoCall) 2 else 0)
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        releaseResources()
    }

    /**
     * 对方取消呼叫
     */
    private fun receiveCancel() {
        Logger.info(tagged("receiveCancel linkType: $linkType"))
        // A cancel from the caller only matters while the receive overlay is up.
        if (linkType != LinkType.RECEIVE) return
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        isVideoCall = false
        ToastUtil.show(GlobalContext.getString(R.string.linking_receive_cancel_tips))
        releaseResources()
    }

    /**
     * 接受接听弹窗，调用接口
     */
    fun acceptInvite(type: Int=0) {
        Logger.info(tagged("acceptInvite linkType: $linkType"))
        // Only valid while receiving; a current activity is needed for the permission check and
        // the dialogs.
        if (linkType != LinkType.RECEIVE) return
        val current = AppStateComponent.currentActivity
        if (current == null) {
            Logger.info(tagged("need topActivity"))
            return
        }
        if (ContextCompat.checkSelfPermission(current, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // As in startLink, a missing permission starts a request and returns, leaving the
            // overlay and its timeout in place.
            ActivityCompat.requestPermissions(current, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            return
        }
        // 权限检查完毕，接受邀请等待中
        showAcceptLoading()
        // On success code 0 the loading dialog stays up until the CallLinkMessage reaches
        // startLinking, or until the 15 s timeout.
        CallingApi.respondCall(CallingRespCode.ACCEPT.ordinal,type).observeResult { result ->
            if (result.isSuccess) {
                // A failed request changes nothing here, so only loadingTimeoutTask clears the
                // dialog.
                when (result.data?.success) {
                    // 0 means accepted: cancelTimeoutTasks, still in RECEIVE, removes the receive
                    // overlay and its timer.
                    0 -> {
                        // 移除接收弹窗
                        cancelTimeoutTasks()
                    }
                    // 5 means the balance is too low: the loading dialog is dismissed and the
                    // charge dialog opened, while the state stays RECEIVE.
                    5 -> {
                        // 余额不足
                        dismissLoadingDialog()
                        (current as FragmentActivity).run {
                            UserChargeDialog(this, "4").show()
                        }
                        ToastUtil.show("金币不足，请先充值哦")
                    }
                    else -> {
                        dismissLoadingDialog()
                        ToastUtil.show(result.data?.failMsg ?: "接收邀请失败")
                    }
                }
            }
        }
        // Runs whenever the request was sent, before the server has replied.
        onAcceptCallback?.invoke()
    }

    /**
     * The dialog is only created for a live activity, but the 15 s timeout is posted either way.
     */
    fun showAcceptLoading() {
        AppStateComponent.currentActivity?.run {
            if (!isFinishing && !isDestroyed) {
                loadingDialog = IkLoadingDialog.Builder(this).build()
            }
        }
        mainHandler.postDelayed(loadingTimeoutTask, 15000)
    }

    /**
     * Also removes the pending loading timeout, so it cannot reset the state later.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        mainHandler.removeCallbacks(loadingTimeoutTask)
    }

    /**
     * 结束邀请
     */
    private fun linkTimeOut() {
        val msg = tagged("linkTimeOut linkType: $linkType")
        Logger.info(msg)
        // Reached from the 65 s invite job or from a CallTimeoutMessage. It acts in INVITE or
        // RECEIVE, so it can also end a ringing incoming call.
        if (linkType != LinkType.INVITE && linkType != LinkType.RECEIVE) return
        inviteJob?.run {
            cancel()
            inviteJob = null
        }
        // Runs while the state is still INVITE or RECEIVE, so the matching overlay is removed.
        cancelTimeoutTasks()
        returnToLinkingActivity()
        // On timeout, the matched track is reported with a result of -1.
        LinkTrackReporter.report(
                LinkMatchedTrack((currentModel?.taUser?.id ?: 0), currentModel?.liveId
                ?: "0", -1, if(isVideoCall) 3 else 2))
        setLinkType(LinkType.IDLE)
        isVideoCall = false
        ToastUtil.show(GlobalContext.getString(R.string.linking_invite_timeout_tips))
        releaseResources()
    }

    /**
     * 私聊开始
     */
    private fun startLinking(msg: CallLinkMessage) {
        Logger.info(tagged("startLinking"))
        // The loading dialog is dismissed first, even when the message is then ignored.
        dismissLoadingDialog()
        // When already talking, a repeated CallLinkMessage is ignored.
        if (linkType == LinkType.TALKING) return
        // Only a successful message with at least one user starts the call; otherwise the state
        // stays as it was.
        if (msg.success() && msg.users.isNotEmpty()) {
            currentModel?.applyCallLink(msg)
            onUserSimpleListener?.invoke(msg.taUser)
            if (AppStateComponent.isBackgrounded) {
                // 回到前台后再开始通话
                AppStateComponent.startedCountState.observeOnce {
                    val foreground = it == 1
                    if (foreground && isRingingState()) {
                        startInternalLinking(msg)
                    }
                    foreground
                }
            } else {
                startInternalLinking(msg)
            }
            // The matched track is reported at once, even before a backgrounded call has started.
            LinkTrackReporter.report(LinkMatchedTrack(msg.taUser.id, msg.live, msg.error, if(isVideoCall) 3 else 2))
        }
    }

    /**
     * Configures the media SDK for this user, attaches the call users to the model, listens for
     * phone calls and arms a 30 s guard before switching to TALKING.
     */
    private fun startInternalLinking(msg: CallLinkMessage) {
        InkeConfig.useTestEnv()
        ZegoKeeper.setZegoAppInfo(ZEGO_APP_ID, LinkUtils.zegoConfig.appInfo())
        ZegoKeeper.setZegoTestEnv(InkeConfig.useTestEnv())
        SDKToolkit.setUID(UserManager.ins().uid.toString())
        VideoManager.startSDKLog()
        currentModel?.setCallUsers(msg)
        // 监听电话
        listenPhoneState()
        // 等待Link通道回调
        talkingJob?.cancel()
        // If no CallConnectMessage arrives within 30000 ms, an enter track with -1 is reported and
        // the call is ended. TALKING is set right after this launch, long before the delay ends,
        // so endLinking passes its check.
        talkingJob = MainScope().launch {
            delay(30000)
            val msg = "test/超时 30s " + hashCode()
            Logger.debug(msg)
            // 发送埋点
            LinkTrackReporter.report(
                LinkEnterTrack(currentModel?.taUser?.id
                    ?: 0, currentModel?.liveId ?: "0", -1, if(isVideoCall) 3 else 2))
            endLinking()
        }
        // 更新状态
        setLinkType(LinkType.TALKING)
    }

    // 获取拨号状态
    private val callStateListener = object : PhoneStateListener() {

        // Going off-hook, as when a phone call is taken, ends the talking call and reports a
        // finish track with reason 4.
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                endLinking()
                LinkTrackReporter.report(LinkFinishTrack((currentModel?.taUser?.id ?: 0), currentModel?.liveId ?: "0", 4, if(isVideoCall) 3 else 2,"有电话呼入挂断"))
            }
        }
    }

    /**
     * Registers callStateListener with the telephony service; stopPhoneStateListening undoes this
     * with LISTEN_NONE.
     */
    fun listenPhoneState() {
        val tm = GlobalContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun stopPhoneStateListening() {
        val tm = GlobalContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * 结束私聊
     */
    fun endLinking(from: String = "") {
        Logger.info(tagged("endLinking linkType: $linkType"))
        // Only a talking call is ended. from goes into the finish track, and a from containing
        // "CheckHeartBeatTimeout" selects the heartbeat toast.
        if (!isTalking()) {
            return
        }
        // 发送埋点
        LinkTrackReporter.report(LinkFinishTrack((currentModel?.taUser?.id ?: 0), currentModel?.liveId ?: "0", 3, if(isVideoCall) 3 else 2 , from))
        // The SDK log and the SDK are released before the model hangs up and is released.
        VideoManager.stopSDKLog()
        ZegoKeeper.releaseZegoSDK()
        currentModel?.hangUp()
        releaseResources()
        stopPhoneStateListening()
        if (from.contains("CheckHeartBeatTimeout")) {
            ToastUtil.show(GlobalContext.getString(R.string.heart_beat_timeout))
        } else {
            ToastUtil.show(GlobalContext.getString(R.string.linking_end_tips))
        }
        // The state is still TALKING here, so linkingView leaves the overlay. IDLE then fires any
        // retryAction, and returnToLinkingActivity runs before isVideoCall is cleared.
        cancelTimeoutTasks()
        setLinkType(LinkType.IDLE)
        returnToLinkingActivity()
        isVideoCall = false
    }

    /**
     * Removes what the current state put in the overlay: the receive view and its timer for
     * RECEIVE, linkingView for TALKING or INVITE, and nothing for IDLE.
     */
    fun cancelTimeoutTasks() {
        when(linkType){
            LinkType.RECEIVE -> {
                // 取消接收倒计时
                mainHandler.removeCallbacks(receiveTimeoutTask)
                // 接收弹窗去除
                OverlayManager.removeView(receiveView)
            }
            LinkType.TALKING, LinkType.INVITE -> {
                // 通话View去除
                OverlayManager.removeView(linkingView)
            }
            else -> Unit
        }
    }

    /**
     * 订阅呼叫、接通、结束、礼物、扣费等Link消息
     */
    fun observeLinkMessages() {
        // Messages are handled on the main thread, and errors are only logged.
        LinkDispatcher.getInstance()
            .observeAll(CallCancelMessage::class.java, CallRefuseMessage::class.java, CallTimeoutMessage::class.java, CallLinkMessage::class.java,
                CallConnectMessage::class.java, CallReceiveGiftMessage::class.java, LinkFeeDeductionMessage::class.java, EndMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e -> Logger.debug(tagged("observe link message error." + e.message)) }
            .doOnNext { message ->
                when (message) {
                    is CallCancelMessage -> receiveCancel()
                    is CallRefuseMessage -> inviteRefuse()
                    is CallTimeoutMessage -> linkTimeOut()
                    is CallLinkMessage -> {
                        // A link during INVITE stops the invite timeout. During RECEIVE, the call
                        // screen opens with 1 for video and 0 for voice; for the caller,
                        // startInvite already opened it.
                        if (isInviting()) {
                            inviteJob?.run {
                                cancel()
                                inviteJob = null
                            }
                        } else if (isReceiving()) {
                            AppStateComponent.currentActivity?.run {
                                LinkOne2OneActivity.Launcher(this, if(isVideoCall) 1 else 0).launch()
                            }
                        }
                        startLinking(message)
                    }
                    is CallConnectMessage -> {
                        Logger.debug("test/CallConnectMessage")
                        // A connection confirms the call, so the 30 s talking guard is cancelled
                        // and an enter track with 0 is reported.
                        talkingJob?.run {
                            cancel()
                            talkingJob = null
                        }
                        currentModel?.enterSuccess(message)
                        LinkTrackReporter.report(
                            LinkEnterTrack(currentModel?.taUser?.id
                                ?: 0, currentModel?.liveId ?: "0", 0, if(isVideoCall) 3 else 2))
                    }
                    is EndMessage -> {
                        // endLinking already stops phone listening when talking; this second call
                        // also covers an EndMessage that arrives outside TALKING.
                        endLinking(message.from)
                        stopPhoneStateListening()
                    }
                    is CallReceiveGiftMessage -> {
                        val gift = message.gift
                        if (gift != null) {
                            // A missing resource id falls back to the gift id; for example, resId
                            // 0 and giftId 12 give resId 12.
                            if (gift.resId <= 0) {
                                gift.resId = gift.giftId
                            }
                            // Messages without a gift object are dropped; postValue hands the rest
                            // to receiveGiftLiveData observers.
                            receiveGiftLiveData.postValue(message)
                        }
                    }
                    is LinkFeeDeductionMessage -> {
                        // Signals the model's fee deduction state; without a model, the message is
                        // ignored.
                        currentModel?.feeDeductionState?.postValue(true)
                    }
                }
            }
            .subscribe(DefaultSubscriber<LinkMessage>("link alert error."))
    }

    override fun onCreate(application: Application) {
        // Every non-null started-count change pauses or resumes the current model to match whether
        // the app is backgrounded.
        AppStateComponent.startedCountState.observeForever {
            if (it != null) {
                if (AppStateComponent.isBackgrounded) currentModel?.pause() else currentModel?.resume()
            }
        }
        // This registration is what makes EventBus deliver NetworkStateEvent to onEventMainThread.
        EventBus.getDefault().register(this)
    }

    /**
     * A login change asks the server whether a call is waiting for the new uid.
     */
    override fun onLoginStateChanged() {
        Logger.debug(tagged("登录状态切换:${UserManager.ins().uid}"))
        checkCallStatus()
    }

    override fun onLogout() {
        // Each of these calls checks its own state, so only the one matching the current state
        // does anything.
        endLinking()
        stopInvite()
        ignoreInvite()
    }

    private fun checkCallStatus() {
        Logger.debug(tagged("checkCallStatus()"))
        // Only a successful reply that reports a call acts: callType 0 shows an incoming voice
        // call by nick, 1 opens the video call screen with the target id and type 2, and other
        // values are ignored.
        CallingApi.checkWaitStatus(UserManager.ins().uid).observeResult {
            if (it.success) {
                val data = it.data
                if (data != null) {
                    if (data.hasCall()) {
                        when (data.callType) {
                            0 -> startReceive(data.targetUser.nick)
                            1 -> {
                                AppStateComponent.currentActivity?.let { activity ->
                                    if (!activity.isFinishing && !activity.isDestroyed) {
                                        VideoLinkOne2OneActivity.Launcher().startLink(activity, data.targetUser.id, 2)
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees the model, any pending request and the talking guard; the timeouts, overlays and
     * linkType are left to the callers.
     */
    fun releaseResources() {
        currentModel?.run {
            release()
            currentModel = null
        }
        pendingRequest?.run {
            registerEventBus()
            pendingRequest = null
        }
        talkingJob?.run {
            cancel()
            talkingJob = null
        }
    }

    /**
     * Replaces any earlier action; it runs once, on the next move into IDLE from another state.
     */
    fun setRetryAction(action: () -> Unit) {
        retryAction = action
    }

    private fun setLinkType(type: LinkType) {
        Logger.info(tagged("LinkAlertManager linkType from $linkType to $type"))
        val wasIdle = linkType == LinkType.IDLE
        linkType = type
        // Fires only on a real change to IDLE: INVITE to IDLE runs the action, IDLE to IDLE does
        // not. The action is cleared before it is invoked, so one it sets while running survives.
        if (type == LinkType.IDLE && !wasIdle) {
            retryAction?.also { retryAction = null }?.invoke()
        }
    }
}
