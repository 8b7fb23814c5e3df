/*
 * Shows and controls a one-to-one voice call whose state lives in
 * LinkAlertManager.instance.currentModel: avatars, names, talking waves, elapsed time, network
 * tips, a gift wall, incoming gift bubbles, a scrolling barrage and a low-balance recharge entry.
 * onViewCreated calls readArguments before initAudio, so the mute and speaker flags from the
 * arguments are applied to both the model and the switch views. initUi sets "from" before initGift
 * reads it. Most views follow LiveData observed with viewLifecycleOwner. The mute and speaker
 * states are held in the switch views' isSelected flags, which the toggles, floating mode and the
 * own talking wave read back.
 */
package com.galleza.shayla.link.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.IMGiftContent
import com.galleza.shayla.buildLogMessage
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.LinkOne2OneActivity
import com.galleza.shayla.link.track.LinkFinishTrack
import com.galleza.shayla.link.track.MatchLinkSendGiftSuccessTrack
import com.galleza.shayla.link.view.LinkGiftBubbleView
import com.galleza.shayla.link.view.TalkingWaveView
import com.galleza.shayla.link.viewmodel.LinkOne2OneViewModel
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.formatDuration
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.IMGiftWallView
import com.galleza.shayla.voice.component.MeetLiveComponent
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import sdk.app.client.link.bubble.GiftBubbleMessage
import app.crash.link.track.LinkTrackReporter
import app.viewmodel.LiveDataObserver
import app.log.Logger
import app.login.UserManager
import rx.Subscription

class LinkOne2OneFragment : BaseFragment() {

    companion object {
        /**
         * Packs the entry source and the initial speaker and mute states into the arguments.
         * readArguments and initUi read them back under the same three keys, so the keys on both
         * sides must match.
         */
        fun newInstance(
            from: Int, speakerOpen: Boolean, muteOpen: Boolean
        ): LinkOne2OneFragment {
            return LinkOne2OneFragment().apply {
                arguments = Bundle().apply {
                    putInt("from", from)
                    putBoolean("speaker_open", speakerOpen)
                    putBoolean("mute_open", muteOpen)
                }
            }
        }
    }

    /**
     * The factory builds a LinkOne2OneViewModel with no arguments. viewModels keeps one instance
     * for this fragment across configuration changes.
     */
    private val viewModel: LinkOne2OneViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LinkOne2OneViewModel() as T
            }
        }
    }

    /**
     * Entry source taken from the "from" argument. A value of 1 selects gift wall buzId 6, finish
     * source 3 and the gender-based time tip; any other value selects buzId 7 and finish source 2.
     */
    private var from = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_link_one2one, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The manager outlives this fragment, so the name listener set in bindTaInfo is dropped
        // here. The last received gift is also cleared, because LiveData hands its current value
        // to any new observer, which would otherwise show the old gift again as a fresh bubble.
        LinkAlertManager.instance.run {
            onUserSimpleListener = null
            receiveGiftLiveData.value = null
        }
        subscription?.unsubscribe()
        // Stops the barrage animation on the text view before the view goes away.
        view?.findViewById<TextView>(R.id.tvLinkBarrage)?.clearAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the flags must be read before initAudio applies them, and initUi
        // assigns from before initGift uses it to choose buzId.
        readArguments()
        initAudio()
        blurBackground()
        initUi()
        initGift()
    }

    private var speakerOpen = true

    private var muteOpen = false

    private fun readArguments() {
        // Missing arguments fall back to the speaker on and mute off.
        speakerOpen = arguments?.getBoolean("speaker_open", true) ?: true
        muteOpen = arguments?.getBoolean("mute_open", false) ?: false
    }

    private fun initAudio() {
        val isReceiver: LiveData<Boolean> = MeetLiveComponent.isReceiver
        // The observer is bound to viewLifecycleOwner, so it stops with the view rather than with
        // the fragment.
        isReceiver.observe(viewLifecycleOwner, object : LiveDataObserver<Boolean?>() {
            // A true value deselects the speaker switch and turns audio output off; false and
            // null leave both as they are.
            override fun onValueChanged(t: Boolean?) {
                t?.let { speaker ->
                    if (speaker) {
                        requireView().findViewById<LinearLayout>(R.id.linkOne2OneSpeakerSwitch)?.apply {
                            isSelected = !speaker
                        }
                        LinkAlertManager.instance.currentModel?.setAudioOn(false)
                    }
                }
            }
        })

        LinkAlertManager.instance.let { manager ->
            manager.currentModel?.setMicrophoneOn(muteOpen)
            requireView().findViewById<LinearLayout>(R.id.linkOne2OneMute).apply {
                isSelected = muteOpen
            }
            // A receiver value that is already true forces the speaker off whatever speakerOpen
            // says. For example, speakerOpen true with isReceiver true leaves the switch
            // unselected and audio off. Otherwise speakerOpen drives both the model and the
            // switch.
            if (MeetLiveComponent.isReceiver.value == true) {
                requireView().findViewById<LinearLayout>(R.id.linkOne2OneSpeakerSwitch)
                    ?.apply {
                        isSelected = false
                    }
                manager.currentModel?.setAudioOn(false)
            } else {
                manager.currentModel?.setAudioOn(speakerOpen)
                requireView().findViewById<LinearLayout>(R.id.linkOne2OneSpeakerSwitch)
                    ?.apply {
                        isSelected = speakerOpen
                    }
            }
        }
    }

    private fun initUi() {
        // Read here rather than in readArguments; bindMyInfo on the next line and initGift later
        // both depend on it.
        from = arguments?.getInt("from", 0) ?: 0
        bindMyInfo()
        bindTaInfo()

        requireView().findViewById<LinearLayout>(R.id.linkOne2OneMute).onClick {
            toggleMute(it)
        }
        requireView().findViewById<LinearLayout>(R.id.linkOne2OneHangUp).onClick {
            hangUp(it)
        }
        requireView().findViewById<LinearLayout>(R.id.linkOne2OneSpeakerSwitch).onClick {
            toggleSpeaker(it)
        }
        requireView().findViewById<ImageView>(R.id.toFloating).onClick {
            // Hands the current switch states to the manager, then opens the message list for the
            // other user and finishes this activity. If the other user's id is unknown, the
            // activity stays open.
            val alertManager = LinkAlertManager.instance
            alertManager.updateLinkingView(isSpeakerSelected(), isMuteSelected())
            alertManager.currentModel?.taUser?.id?.let { taId ->
                IMMessageListActivity.Starter(requireActivity(), taId, "").start()
                requireActivity().finish()
            }
        }

        LinkAlertManager.instance.let { manager ->
            manager.currentModel?.stability?.observe(viewLifecycleOwner, Observer { stable ->
                stable?.let {
                    requireView().findViewById<TextView>(R.id.linkOne2OneNetStabilityTips).run {
                        // A true value shows the tip and false hides it, while INVISIBLE keeps its
                        // layout space. Null values are ignored.
                        visibility = if (it) View.VISIBLE else View.INVISIBLE
                    }
                }
            })

            // Each elapsed-seconds value goes to setTime, which also switches the screen from its
            // waiting state to its in-call state.
            manager.currentModel?.elapsedSeconds?.observe(viewLifecycleOwner, Observer(::setTime))
        }
        viewModel.reqCopyWriteContent()

        requireView().findViewById<LinearLayout>(R.id.linkGold).onClick {
            // updateWallet is passed as both callbacks of the dialog, so the balance is fetched
            // again whichever one fires.
            UserChargeDialog(requireActivity(), "4", ::updateWallet, ::updateWallet).show()
        }

        // Any change to muted, including the first value delivered when observation starts,
        // refetches the wallet.
        LinkAlertManager.instance.currentModel?.muted?.observe(viewLifecycleOwner, Observer {
            updateWallet()
        })
    }

    fun isMuteSelected(): Boolean {
        // Returns false when the mute view is not found.
        return requireView().findViewById<LinearLayout>(R.id.linkOne2OneMute)?.isSelected ?: false
    }

    fun isSpeakerSelected(): Boolean {
        return requireView().findViewById<LinearLayout>(R.id.linkOne2OneSpeakerSwitch).isSelected
    }

    private fun bindTaInfo() {
        LinkAlertManager.instance.let { manager ->
            manager.currentModel?.taUser?.let { user ->
                requireView().findViewById<SafetySimpleDraweeView>(R.id.linkOne2OneTaAvatar)
                    .apply {
                        setAvatar(
                            user.portrait,
                            user.gender,
                            true
                        )
                    }
                requireView().findViewById<TextView>(R.id.linkOne2OneTaName).apply {
                    text = user.nick
                }
            } ?: kotlin.run {
                // When the other user is not loaded yet, registers a listener on the manager that
                // fills in the name and avatar later. It is set only if no listener exists yet,
                // and onDestroyView clears it.
                if (manager.onUserSimpleListener == null) {
                    manager.onUserSimpleListener = { user ->
                        requireView().findViewById<TextView>(R.id.linkOne2OneTaName).apply {
                            text = user.nick
                        }
                        requireView().findViewById<SafetySimpleDraweeView>(R.id.linkOne2OneTaAvatar)
                            .apply {
                                setAvatar(
                                    user.portrait,
                                    user.gender,
                                    true
                                )
                            }
                    }
                }
            }

            manager.currentModel?.otherStatus?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    // A level of 51 or more starts the other user's talking wave, and 50 or less
                    // stops it.
                    if (it > 50) {
                        requireView().findViewById<TalkingWaveView>(R.id.linkOne2OneTaTalkingWave)
                            ?.start()
                    } else {
                        requireView().findViewById<TalkingWaveView>(R.id.linkOne2OneTaTalkingWave)
                            ?.stop()
                    }
                }
            })
        }
    }

    private var giftWall: PGiftWall? = null

    private var subscription: Subscription? = null

    private fun initGift() {
        // Starts loading gift resources before the wall can be opened.
        GiftResourceManager.instance.load()

        // 礼物墙入口
        requireView().findViewById<ImageView>(R.id.ivGiftWallEntry).onClick {
            // Opens the wall for the other user's id as a string, or does nothing while that id is
            // unknown.
            LinkAlertManager.instance.currentModel?.taUser?.id?.let { taId ->
                giftWall?.openGiftWall(taId.toString())
            }
        }

        // 礼物墙
        giftWall = PGiftWall(
            30000,
            requireView().findViewById<IMGiftWallView>(R.id.linkGiftWallView),
            requireView().findViewById<IMGiftWallView>(R.id.linkGiftWallView)
        ) {
            // 送礼成功
            val alertManager = LinkAlertManager.instance
            val currentModel = alertManager.currentModel
            val taUser = currentModel?.taUser
            // The success callback reports a track only when the other user is known. The non-null
            // assertions on the next lines depend on this check.
            if (taUser != null) {
                val uid = UserManager.ins().uid.toString()
                val taId = alertManager.currentModel!!.taUser!!.id.toString()
                val giftId = it.msg.giftId.toString()
                val giftName = it.msg.giftName
                LinkTrackReporter.report(
                    MatchLinkSendGiftSuccessTrack(uid, taId, giftId, giftName)
                )
            }
        }

        requireView().findViewById<IMGiftWallView>(R.id.linkGiftWallView).apply {
            pGiftWall = giftWall
            // Business id 6 for entry source 1, otherwise 7.
            buzId = if (from == 1) 6 else 7
        }

        // 礼物监听
        val alertManager = LinkAlertManager.instance
        val taId = alertManager.currentModel?.taUser?.id
        // The gift observer is registered only if the other user's id is known when initGift runs.
        // If it is not, this view shows no gift bubbles.
        taId?.let {
            alertManager.receiveGiftLiveData.observe(viewLifecycleOwner, Observer {
                val currentModel = alertManager.currentModel
                val taUser = currentModel?.taUser
                if (taUser != null && it != null) {
                    val receiverId: Int? = it.receiveUser?.id
                    val senderId: Int? = it.sendUser?.id
                    val giftContent: IMGiftContent? = it.gift
                    // A bubble needs a receiver id, a sender id and gift content, and any one of
                    // them missing drops the event.
                    if (receiverId != null && senderId != null && giftContent != null) {
                        requireView().findViewById<LinkGiftBubbleView>(R.id.linkGiftBubble).addGiftBubble(
                            GiftBubbleMessage(
                                receiverId,
                                senderId,
                                it.gift
                            )
                        )
                    }
                }
            })
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setTime(seconds: Int) {
        // Negative seconds change nothing on screen, so the waiting state stays as it is.
        if (seconds < 0) {
            return
        }
        // On the first valid tick, the time replaces the tips text, and the gift wall entry and
        // the bubble area appear. The gender-based time tip is hidden as well.
        if (requireView().findViewById<TextView>(R.id.linkOne2OneTips).isShown) {
            requireView().findViewById<TextView>(R.id.linkOne2OneTime).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.linkOne2OneTips).visibility = View.INVISIBLE
        }
        requireView().findViewById<ImageView>(R.id.ivGiftWallEntry).visibility = View.VISIBLE
        if (requireView().findViewById<TextView>(R.id.tvLinkTimeTips).isShown) {
            requireView().findViewById<TextView>(R.id.tvLinkTimeTips).visibility = View.GONE
        }

        requireView().findViewById<LinkGiftBubbleView>(R.id.linkGiftBubble).visibility =
            View.VISIBLE

        requireView().findViewById<TextView>(R.id.linkOne2OneTime).apply {
            text = formatDuration(seconds)
        }

        requireView().findViewById<TextView>(R.id.tvLinkBarrage)?.run {
            // The barrage starts at most once per view: only while it is not yet visible and the
            // view model has non-empty marquee content. Later ticks see it already visible and
            // skip this step.
            if (requireView().findViewById<TextView>(R.id.tvLinkBarrage)?.visibility != View.VISIBLE && !viewModel.marqueeContent.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvLinkBarrage)?.visibility = View.VISIBLE
                // Start the barrage once the view has been laid out
                post { loopAnimateBarrage(viewModel.marqueeContent!!) }
            }
        }
    }

    private fun blurBackground() {
        // Uses Fresco to blur the other user's portrait, with 6 iterations at radius 6. Without a
        // portrait URL the background is left as it is.
        LinkAlertManager.instance.currentModel?.taUser?.portrait?.let { url ->
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, 6))
                .build()
            requireView().findViewById<SafetySimpleDraweeView>(R.id.linkOne2OneBg).apply {
                setImageRequest(request)
            }
        }
    }

    private fun bindMyInfo() {
        val alertManager = LinkAlertManager.instance
        alertManager.currentModel?.myUser?.let { user ->
            requireView().findViewById<SafetySimpleDraweeView>(R.id.linkOne2OneMyAvatar)
                .apply {
                    setAvatar(
                        user.portrait,
                        user.gender,
                        true
                    )
                }

            requireView().findViewById<TextView>(R.id.linkOne2OneMyName).apply {
                text = user.nick
            }

            // For entry source 1 with own gender 0, the time tip is shown until setTime hides it
            // on the first tick.
            if (from == 1) {
                user.gender.let {
                    if (it == 0) {
                        requireView().findViewById<TextView>(R.id.tvLinkTimeTips).visibility =
                            View.VISIBLE
                    }
                }
            }
        }

        alertManager.currentModel?.selfStatus?.observe(viewLifecycleOwner, Observer {
            it?.let {
                // The own wave runs only when the level is above 50 and mute is not selected.
                // While mute is selected it stops, even at a level of 80.
                if (it > 50 && requireView().findViewById<LinearLayout>(R.id.linkOne2OneMute)?.isSelected != true) {
                    requireView().findViewById<TalkingWaveView>(R.id.linkOne2OneMyTalkingWave)
                        ?.start()
                } else {
                    requireView().findViewById<TalkingWaveView>(R.id.linkOne2OneMyTalkingWave)
                        ?.stop()
                }
            }
        })
    }

    private fun toggleMute(button: View) {
        // Flips the selection first, then passes the new state to the model and the log.
        button.isSelected = !button.isSelected

        LinkAlertManager.instance.currentModel?.let { model ->
            model.setMicrophoneOn(button.isSelected)
        }
        Logger.info("mute: ${button.isSelected}".buildLogMessage())
    }

    private fun toggleSpeaker(button: View) {
        // During a receiver phone call the tap does nothing: neither the switch nor the audio
        // output changes.
        if (MeetLiveComponent.isReceiverPhoneCall()) return
        button.isSelected = !button.isSelected

        LinkAlertManager.instance.currentModel?.let { model ->
            model.setAudioOn(button.isSelected)
        }
        Logger.info("speaker: ${button.isSelected}".buildLogMessage())
    }

    private fun hangUp(view: View) {
        val alertManager = LinkAlertManager.instance
        // While still inviting, the invite is cancelled and no finish track is sent. Otherwise the
        // link is ended and a finish track is reported, with 0 and "0" used when the user id or
        // live id is missing. In both cases finishCall runs when the context is a
        // LinkOne2OneActivity.
        if (alertManager.isInviting()) {
            alertManager.stopInvite()
        } else {
            alertManager.endLinking()
            val taId = alertManager.currentModel?.taUser?.id ?: 0
            val liveId = alertManager.currentModel?.liveId ?: "0"
            val finishFrom = if (from == 1) 3 else 2
            LinkTrackReporter.report(
                LinkFinishTrack(
                    taId,
                    liveId,
                    1,
                    finishFrom,
                    "用户主动挂断"
                )
            )
        }
        (requireContext() as? LinkOne2OneActivity)?.finishCall()
    }

    private fun loopAnimateBarrage(barrage: String) {
        Logger.debug("loopAnimateBarrage():barrage = $barrage".buildLogMessage())
        // Runs from a posted runnable that may fire after the view is torn down, so it returns
        // when the view is gone or the fragment is detached.
        if (view == null || isDetached || requireView().findViewById<TextView>(R.id.tvLinkBarrage) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tvLinkBarrage)?.run { clearAnimation() }
        if (!barrage.isBlank()) {
            requireView().findViewById<TextView>(R.id.tvLinkBarrage)?.run {
                // If the text layout is still null, this call sets nothing and starts no
                // animation.
                if (layout != null) {
                    // Width is the measured text plus horizontal padding, rounded to nearest. For
                    // example, 300.3 + 20 + 20 = 340.3, then 340.8 truncates to 340.
                    val width: Float = layout.paint.measureText(barrage) + paddingStart + paddingEnd
                    Logger.debug("loopAnimateBarrage():width = $width".buildLogMessage())
                    layoutParams.width = (width + 0.5F).toInt()
                    text = barrage
                    val animation =
                        AnimationUtils.loadAnimation(requireContext(), R.anim.anim_voice_link_chat)
                    // The 15000 ms duration replaces whatever duration the animation resource
                    // declares.
                    animation.duration = 15000
                    requireView().findViewById<TextView>(R.id.tvLinkBarrage)?.startAnimation(
                        animation
                    )
                }
            }
        }
    }

    private fun updateWallet() {
        Logger.info("test updateWallet")
        // The callback uses the nullable view because it may arrive after the view is destroyed.
        // With 150 gold the count reads "150" and the entry is shown; with 201 the entry goes
        // INVISIBLE and its count text is left unchanged.
        WalletUtils.getWallet { wallet ->
            val gold = wallet.gold
            // The recharge entry is only shown at 200 gold or less
            if (gold > 200) {
                view?.findViewById<LinearLayout>(R.id.linkGold)?.visibility =
                    View.INVISIBLE
            } else {
                view?.findViewById<TextView>(R.id.linkGoldNum)?.text =
                    gold.toString()
                view?.findViewById<LinearLayout>(R.id.linkGold)?.visibility =
                    View.VISIBLE
            }
        }
    }
}
