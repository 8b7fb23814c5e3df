/*
 * Keeps one active matchmaking session, either voice or video, by holding one of two match models
 * as the current one and forwarding commands to it. startMatch checks that the link is idle and
 * checks the user, may run an async premise check or show a confirm dialog, then selects a model
 * and opens the match screen. Incoming socket events reach onMessageArrival, are parsed into typed
 * messages by event key, and go only to the model that is current. startObserving and
 * stopObserving bracket a match, registering the receiver, the logout listener and the app-state
 * observer once, guarded by the observing flag.
 */
package com.galleza.shayla.link

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.link.model.BaseMatchModel
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.MatchPremiseBean
import com.galleza.shayla.link.model.MatchState
import com.galleza.shayla.link.model.PortReceiver
import com.galleza.shayla.link.model.VideoMatchModel
import com.galleza.shayla.link.model.VideoMatchSucMessage
import com.galleza.shayla.link.model.VoiceMatchModel
import com.galleza.shayla.link.model.VoiceMatchSucMessage
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.galleza.shayla.util.gson
import com.quavatro.meelivevideo.R
import app.calling.MessageListener
import app.device.LoadingDialogUtils
import app.log.Logger
import app.login.LoginListenerAdapter
import app.login.LoginManager
import app.toast.ToastUtil
import app.net.result.ApiResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object MatchManager : MessageListener {

    override fun getLive(): String = "0"

    /**
     * Each model is built once and reused, so the identity checks against currentMatchModel below
     * compare against these exact instances.
     */
    private val voiceMatchModel: VoiceMatchModel by lazy { VoiceMatchModel() }
    private val videoMatchModel: VideoMatchModel by lazy { VideoMatchModel() }

    /**
     * Null until selectMatchModel first runs; only selectMatchModel assigns it, so it never goes
     * back to null once set.
     */
    private var currentMatchModel: BaseMatchModel<*>? = null

    val currentMatchState get() = currentMatchModel?.matchState

    val videoMatchState get() = videoMatchModel.matchState
    val voiceMatchState get() = voiceMatchModel.matchState

    private val receiver: PortReceiver by lazy {
        PortReceiver(this)
    }

    /**
     * Guards startObserving and stopObserving so the receiver and listeners are added or removed
     * at most once per pair of calls.
     */
    var observing: Boolean = false

    /**
     * Restarts the current model's match, if there is one, and always makes sure the observers are
     * registered.
     */
    fun resetMatch() {
        currentMatchModel?.startMatch()
        startObserving()
    }

    fun cancelCurrentMatch() {
        currentMatchModel?.stopMatch()
        stopObserving()
    }

    /**
     * Type 1 maps to voice and 2 to video; other values leave the current model unchanged.
     * Switching type stops the previous model first, for example from a running video match to 1,
     * where video.stopMatch() runs and then voice becomes current. Reselecting the same type
     * leaves its match running.
     */
    private fun selectMatchModel(matchType: Int) {
        when (matchType) {
            1 -> {
                if (currentMatchModel != voiceMatchModel) {
                    currentMatchModel?.stopMatch()
                }
                currentMatchModel = voiceMatchModel
            }
            2 -> {
                if (currentMatchModel != videoMatchModel) {
                    currentMatchModel?.stopMatch()
                }
                currentMatchModel = videoMatchModel
            }
        }
    }

    private val appState by lazy {
        Observer<Int> {
            if (it != null) {
                // Only waits one second on the main scope; nothing follows the delay
                MainScope().launch {
                    delay(1000)
                }
            }
        }
    }

    private val loginStatus by lazy {
        object : LoginListenerAdapter() {
            /**
             * Stops the match and removes the observers before handing off to the adapter's
             * default logout handling.
             */
            override fun beforeLogout() {
                cancelCurrentMatch()
                super.beforeLogout()
            }
        }
    }

    /**
     * Keys use buildEventKey, so event "s.m" with type "c.match.succ" becomes "s.m(c.match.succ)",
     * the same key parseLinkMessage builds from an incoming event.
     */
    private val linkMessageTypes: Map<String, Class<out LinkMessage>> = mapOf(
        buildEventKey("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,
        buildEventKey("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java
    )

    /**
     * Returns early when not observing, so repeated cancel calls do nothing more.
     */
    private fun stopObserving() {
        if (!observing) {
            return
        }
        observing = false
        Logger.i("MatchManager", "stopMatch observe remove")
        receiver.dispose()
        AppStateComponent.startedCountState.removeObserver(appState)
        LoginManager.instance.removeListener(loginStatus)
    }

    /**
     * With no model ever selected, every type is allowed. Otherwise a type is refused only while
     * the other type is matching: asking for 1 while video is MATCH_ING gives false, but asking
     * for 2 in that state gives true.
     */
    fun isMatchTypeAvailable(matchType: Int): Boolean {
        if (currentMatchModel == null) {
            return true
        }
        when (matchType) {
            1 -> {
                return !isVideoMatching()
            }
            2 -> {
                return !isVoiceMatching()
            }
            else -> {
                return true
            }
        }
    }

    fun startMatch(context: FragmentActivity, matchType: Int) {
        // The idle check runs first and may show its own toast; nothing starts while a one-to-one
        // video activity is active.
        if (!LinkAlertManager.instance.checkIdleOrToast() || VideoLinkOne2OneActivity.isActive()) {
            return
        }
        val userModel = UserModelRepositoryGlue.getInstance()
        val user = userModel.getCachedUser()
        // Users with gender 0 go through the match premise check unless a match is already running
        if (user?.gender == 0) {
            if (currentMatchState?.value != MatchState.MATCH_ING) {
                // Runs in the activity's lifecycleScope, so the check and the dialog are dropped
                // if the activity is destroyed; the check itself also selects the model.
                context.lifecycleScope.launch {
                    val result = checkMatchPremise(matchType)
                    showPremiseDialog(context, result, matchType)
                }
                return
            }
        }
        if (!isMatchTypeAvailable(matchType)) {
            // A conflicting type goes through confirmation, and the model is switched only when
            // the user confirms.
            context.lifecycleScope.launch {
                showMatchConfirmDialog(context, matchType)
            }
            return
        }
        // Direct path: the type is free, or the gender check did not apply.
        selectMatchModel(matchType)
        LinkMatchActivity.Starter(context, matchType).launch()
    }

    /**
     * Needs both the identity and the MATCH_ING state, so a stopped video model does not count as
     * matching.
     */
    fun isVideoMatching(): Boolean {
        return currentMatchModel == videoMatchModel &&
                currentMatchModel?.matchState?.value == MatchState.MATCH_ING
    }

    fun isVoiceMatching(): Boolean {
        return currentMatchModel == voiceMatchModel &&
                currentMatchModel?.matchState?.value == MatchState.MATCH_ING
    }

    private fun showMatchConfirmDialog(context: FragmentActivity, matchType: Int) {
        val builder = IkAlertDialog.Builder(context, R.style.CenterDialog)
        builder.setCancelable(true)
        // The message text depends on matchType: 1 uses one string, and any other value uses the
        // second.
        builder.setMessage(if (matchType == 1) context.getString(2131821090) else context.getString(2131821089), Gravity.CENTER)
        builder.setNegativeButton(
            context.getString(R.string.Cancel),
            true,
            { _, _ -> }
        )
        builder.setPositiveButton(
            context.getString(R.string.confirm),
            true,
            { _, _ ->
                selectMatchModel(matchType)
                LinkMatchActivity.Starter(context, matchType).launch()
            }
        )
        LoadingDialogUtils.show(builder.create())
    }

    private fun showPremiseDialog(context: FragmentActivity, result: ApiResult<MatchPremiseBean>?, matchType: Int) {
        // A null result, which happens when no model is current, falls into else like any other
        // code and opens the match screen. The model was already selected during the premise
        // check.
        when (result?.code) {
            10003 -> {
                ToastUtil.show(context.getString(R.string.balance_is_not_enough))
            }
            5003 -> {
                val builder = IkAlertDialog.Builder(context, R.style.CenterDialog)
                builder.setCancelable(true)
                builder.setMessage(context.getString(2131821758), Gravity.CENTER)
                builder.setNegativeButton(
                    context.getString(R.string.Cancel),
                    true,
                    { _, _ -> }
                )
                builder.setPositiveButton(
                    context.getString(R.string.verify_now),
                    true,
                    { _, _ ->
                        UserVerifyActivity.Builder(context).build()
                    }
                )
                LoadingDialogUtils.show(builder.create())
            }
            else -> {
                LinkMatchActivity.Starter(context, matchType).launch()
            }
        }
    }

    /**
     * The model is selected before the check, so it stays switched even when the premise result
     * leads to a toast or the verify dialog.
     */
    private suspend fun checkMatchPremise(matchType: Int): ApiResult<MatchPremiseBean>? {
        selectMatchModel(matchType)
        return currentMatchModel?.checkMatchPremise()
    }

    private fun startObserving() {
        if (observing) {
            return
        }
        // The flag is set before registering, so re-entrant calls return early.
        observing = true
        receiver.observe()
        LoginManager.instance.addListener(loginStatus)
        AppStateComponent.startedCountState.observeForever(appState)
    }

    private fun handleMatchMessage(msg: Any?) {
        if (msg is VoiceMatchSucMessage) {
            // A success message for a model that is not current is logged and dropped, so a late
            // result from an abandoned match type cannot drive the other model.
            if (currentMatchModel != voiceMatchModel) {
                Logger.i("MatchManager", "handleMatchMessage when currentMatchModel!= voiceMatchModel")
                return
            }
            voiceMatchModel.handleMatchMessage(msg)
        } else if (msg is VideoMatchSucMessage) {
            if (currentMatchModel != videoMatchModel) {
                Logger.i("MatchManager", "handleMatchMessage when currentMatchModel!= voiceMatchModel")
                return
            }
            videoMatchModel.handleMatchMessage(msg)
        }
    }

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        // Unknown or unparsable events come back null and are ignored.
        val msg = parseLinkMessage(event, type, message)
        if (msg != null) {
            handleMatchMessage(msg)
        }
    }

    fun resetVideoMatch() {
        // Only resets when video is the current model; otherwise it logs and leaves everything
        // unchanged.
        if (currentMatchModel != videoMatchModel) {
            Logger.i("MatchManager", "current MatchModel is no videoMatchModel")
            return
        }
        resetMatch()
    }

    /**
     * Returns null for a blank event, a key that is not in linkMessageTypes, or a null result from
     * gson. For example, "s.m" with "c.video.match.succ" gives the key "s.m(c.video.match.succ)",
     * which maps to VideoMatchSucMessage. The raw event is then copied onto the message.
     */
    fun parseLinkMessage(event: String, type: String, message: JSONObject): LinkMessage? {
        Logger.d("MatchManager", "obtain :event = $event, type = $type, message = $message")
        if (event.isBlank()) {
            return null
        }
        val eventKey = buildEventKey(event, type)
        val msgClass = linkMessageTypes[eventKey]
        if (msgClass != null) {
            val msg = gson.fromJson(message.toString(), msgClass)
            if (msg != null) {
                msg.event = event
                Logger.d("MatchManager", "obtain :event = $event, type = $type, msg = $msg")
                return msg
            }
        }
        return null
    }

    private fun buildEventKey(event: String, type: String): String {
        // A blank type leaves the key as the bare event, with no parentheses.
        return if (type.isNotBlank()) {
            "$event($type)"
        } else {
            event
        }
    }

    fun noticeLinkResult(isSuccess: Boolean) {
        Logger.i("MatchManager", "noticeLinkResult: $isSuccess")
        // Passes the link outcome to the current model; does nothing when no model has been
        // selected.
        currentMatchModel?.onLinkResult(isSuccess)
    }

    fun setMatchListener(listener: (Boolean) -> Unit) {
        // Attaches to whichever model is current at call time; MatchManager does not carry the
        // listener over when selectMatchModel later switches models.
        currentMatchModel?.setMatchListener(listener)
    }

    fun clearMatchListener() {
        currentMatchModel?.setMatchListener(null)
    }

}
