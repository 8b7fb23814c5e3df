/*
 * Drives a match-waiting screen: a full-screen background, the user's avatar, a radar animation,
 * background audio and a rolling list of users from match data. The host calls prepareMatching to
 * start the audio, radar and data feed, and stopMatching to halt them; both do nothing while the
 * view is absent. Data flows from the view model's matchInfoList through padWithPlaceholders into
 * RollAdapter, and the adapter's empty callback asks the view model for more. The matching flag is
 * set in prepareMatching and cleared in onDestroyView, and it decides whether audio may start.
 */
package com.galleza.shayla.link.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.MatchManager
import com.galleza.shayla.link.model.MatchViewModel
import com.galleza.shayla.link.view.RollScreenLayout
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.main.common.match.roll.RollAdapter
import app.main.common.match.roll.RollItem
import app.main.common.network.event.NetworkStateEvent
import app.media.bindJob
import app.media.enableClick
import app.voice.VoicePlayerUtils
import app.voice.VoicePreloadUtils
import com.galleza.shayla.util.DisplayUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import base.screen.ScreenUtil
import app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import de.greenrobot.event.EventBus

/**
 * matchType is a constructor argument, but Android recreates fragments through the no-argument
 * constructor, where it falls back to 1. The saved-state bundle carries the real value across
 * recreation.
 */
class MatchWaitingFragment(private var matchType: Int = 1) : BaseFragment() {

    private val user by lazy { UserModelRepositoryGlue.instance.user }

    private var matching = false
    /**
     * The factory builds MatchViewModel with no arguments; the unchecked cast holds only because
     * viewModels asks for MatchViewModel.
     */
    private val speedMatchViewModel by viewModels<MatchViewModel> { object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MatchViewModel() as T
        }
    } }
    private val rsAdapter by lazy {
        RollAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on recreation; a missing key keeps the current value rather than resetting it.
        savedInstanceState?.let { matchType = it.getInt("matchType", matchType) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("matchType", matchType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calling, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info("CallingFragment onDestroyView")
        // Pairs with the register call at the end of onViewCreated, so each view instance
        // registers once and unregisters once.
        EventBus.getDefault().unregister(this)
        player.release()
        // Clearing the flag makes any later play request in playBackgroundVoice return early until
        // prepareMatching runs again.
        matching = false
    }

    val player by lazy {
        VoicePlayerUtils()
    }
    /**
     * Called by EventBus on the main thread while registered; only disconnection is logged, and
     * reconnection does nothing.
     */
    fun onEventMainThread(event: NetworkStateEvent) {
        if (!event.isConnected) {
            Logger.debug(formatLog("网络中断"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val placeholderId = R.drawable.bg_link_entry
        // Decoding is capped at the screen size, so the full-screen background is not held at its
        // full resource resolution.
        val request = ImageRequestBuilder.newBuilderWithResourceId(placeholderId)
                .setResizeOptions(ResizeOptions(ScreenUtil.screenWidth(context), ScreenUtil.screenHeight(context)))
                .build()
        view.findViewById<SimpleDraweeView>(R.id.draweeView).setImageRequest(request)
        // Offsets the title guideline by the status bar height so the header sits below the status
        // bar.
        requireView().findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(DisplayUtil.statusBarHeight(context))
        updateRadarSize()
        loadAvatar()
        val backIcon = requireView().findViewById<ImageView>(R.id.backIcon)
        backIcon.enableClick()
        backIcon.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Cancelling ends the current match in MatchManager before the activity closes;
            // bindJob links the launched job to the clicked view.
            val job = GlobalScope.launch(Dispatchers.Main) { cancelCalling() }
            bindJob(job, it)
        }
        val backText = requireView().findViewById<TextView>(R.id.backText)
        backText.enableClick()
        backText.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Reuses the back icon's handler through performClick, so both controls share one
            // cancel path and its fast-click check.
            val job = GlobalScope.launch(Dispatchers.Main) { requireView().findViewById<ImageView>(R.id.backIcon).performClick() }
            bindJob(job, it)
        }
        // For matchType 2 with a user of gender 1, the wait-behind button is hidden; the listener
        // below is still attached.
        if (matchType == 2) {
            user?.let { user ->
                if (user.gender == 1) {
                    requireView().findViewById<Button>(R.id.btnWaitBehind).visibility = View.GONE
                }
            }
        }
        val btnWaitBehind = requireView().findViewById<Button>(R.id.btnWaitBehind)
        btnWaitBehind.enableClick()
        btnWaitBehind.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Closes the activity without calling MatchManager.cancelCurrentMatch, unlike the back
            // icon.
            val job = GlobalScope.launch(Dispatchers.Main) { activity?.finish() }
            bindJob(job, it)
        }
        requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).adapter = rsAdapter
        // When the rolling list runs out, another batch is requested for the same matchType and
        // arrives through the observer in observeMatchData.
        rsAdapter.emptyListener = {
            speedMatchViewModel.loadMatchData(matchType)
        }
        EventBus.getDefault().register(this)
    }

    private fun loadAvatar() {
        UserModelRepositoryGlue.instance.user?.let { user ->
            val avatar = requireView().findViewById<SafetySimpleDraweeView>(R.id.callingAvatar)
            avatar.setAvatar(user.portrait, user.gender, true)
        }
    }

    private fun updateRadarSize() {
        val svgaRadar = requireView().findViewById<SVGAImageView>(R.id.callingRadar)
        val layoutParams = svgaRadar.layoutParams
        // the radar is a square as wide as the screen
        layoutParams.width = ScreenUtil.screenWidth(context)
        layoutParams.height = layoutParams.width
        // requestLayout is needed because changing layoutParams alone does not remeasure the view.
        requireView().findViewById<SVGAImageView>(R.id.callingRadar).requestLayout()
    }

    private fun cancelCalling() {
        Logger.info("CallingFragment cancelCalling")
        MatchManager.cancelCurrentMatch()
        activity?.finish()
    }

    fun prepareMatching() {
        Logger.debug(formatLog("CallingFragment.prepareMatching()"))
        if (activity == null) return
        if (isDetached) return
        // Starting with no view would fail on requireView in the helpers, so prepareMatching
        // silently does nothing before onViewCreated or after onDestroyView.
        if (view != null) {
            // The flag must be set before playBackgroundVoice(true), whose guard refuses to play
            // while matching is false.
            matching = true
            playBackgroundVoice(true)
            playRadarAnimation()
            observeMatchData()
        }
    }

    fun stopMatching() {
        if (activity == null) return
        if (isDetached) return
        if (view != null) {
            // The matching flag stays true, so the sound button can still restart playback after a
            // stop.
            requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).stopFlipping()
            requireView().findViewById<SVGAImageView>(R.id.callingRadar).stopAnimation()
            playBackgroundVoice(false)
        }
    }

    private fun observeMatchData() {
        // The hasObservers check prevents a second prepareMatching from adding a duplicate
        // observer that would add each batch twice. Because the observer is tied to
        // viewLifecycleOwner, it is dropped with the view, and a new view registers again.
        if (!speedMatchViewModel.matchInfoList.hasObservers()) speedMatchViewModel.matchInfoList.observe(viewLifecycleOwner) {
            val matchInfo = it
            // A null users list adds nothing; each user becomes a RollItem of type 1.
            val user = matchInfo.users?.map{ RollItem(1, it) }
            user?.let {
                rsAdapter.addItems(padWithPlaceholders(it))
            }
        }
        // An empty adapter triggers a fetch; otherwise the existing items resume flipping if
        // stopped.
        if (rsAdapter.size <= 0) {
            speedMatchViewModel.loadMatchData(matchType)
        } else if(!requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).isFlipping){
            requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).startFlipping()
        }
    }

    // Unless the cached user's gender is 1, an empty item is inserted at every second position
    private fun padWithPlaceholders(data: List<RollItem>): List<RollItem> {
        // A missing cached user counts as gender 1, so no padding is added.
        val user = UserModelRepositoryGlue.instance.getCachedUser()
        val gender = user?.gender ?: 1
        if (data.isNotEmpty() && gender != 1) {
            val temp = data.toMutableList()
            // For data [A, B], i = 0 gives [P, A, B] and i = 2 gives [P, A, P, B], where P is
            // RollItem(0). Each pass shifts the later items right, which keeps the placeholders at
            // even indexes.
            for (i in 0 until data.size * 2 step 2) {
                temp.add(i, RollItem(0))
            }
            return temp
        }
        return data
    }

    private fun playRadarAnimation() {
        val parser = SVGAParser(ResourceUtil.getAppContext())
        // Parsing completes asynchronously, so the view may be gone by the time onComplete runs;
        // the null-safe lookups skip the radar then. Parse errors are ignored and leave the radar
        // still.
        parser.parse("svga/link_linking_wating.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view?.findViewById<SVGAImageView>(R.id.callingRadar)?.let {
                    it.setVideoItem(videoItem)
                }
                view?.findViewById<SVGAImageView>(R.id.callingRadar)?.startAnimation()
            }
            override fun onError() {}
        })
    }

    private fun playBackgroundVoice(play: Boolean) {
        // Pausing is always allowed, but starting requires matching to be true, so a late tap
        // after onDestroyView cannot restart audio.
        if (view?.findViewById<ImageView>(R.id.ivSound) == null || (!matching && play)) return
        if (play) {
            VoicePreloadUtils.preload("http://media.example/MTYxNTk2NzYwNjQ5OSMgNjcjbXAz.mp3")
            player.setUrl("http://media.example/MTYxNTk2NzYwNjQ5OSMgNjcjbXAz.mp3")
            player.play()
            requireView().findViewById<ImageView>(R.id.ivSound).setImageDrawable(context?.getDrawable(R.drawable.ic_match_sound_open))
        } else {
            player.pause()
            requireView().findViewById<ImageView>(R.id.ivSound).setImageDrawable(context?.getDrawable(R.drawable.ic_match_sound_close))
        }
        // The listener is reassigned on every call, replacing the previous one; each tap flips the
        // current player state through this same method.
        val ivSound = requireView().findViewById<ImageView>(R.id.ivSound)
        ivSound.enableClick()
        ivSound.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                playBackgroundVoice(!player.isPlaying())
            }
            bindJob(job, it)
        }
    }
}
