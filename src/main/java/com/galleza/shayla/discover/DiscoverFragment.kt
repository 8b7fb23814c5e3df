/*
 * Shows a two-page pager (list and nearby pages) under a custom tab strip, plus voice and video
 * match buttons whose icons, waiting groups and SVGA animations follow MatchManager's match
 * states. onViewCreated wires the click handlers, builds the tabs and starts SVGA parsing, then
 * posts observeMatchState so the observers attach on a later message. The gender filter is held in
 * the view model, and changing it calls onShow on every page. Host visibility and lifecycle
 * callbacks are forwarded to the current page, to ImComponent.requestStrangers and to the
 * waiting-text animations.
 */
package com.galleza.shayla.discover

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.log.Logger
import app.base.common.module.permission.MatchPermissions
import app.login.UserManager
import app.util.ResourceUtil
import app.base.common.util.system.permission.PermissionUtil
import com.galleza.shayla.util.DisplayUtil
import app.crash.PermissionListener
import app.crash.VisibilityListener
import app.discover.TabPage
import app.repository.loader.UserModelLoader
import app.crash.link.track.LinkTrackReporter
import com.galleza.shayla.GroupChatActivity
import com.galleza.shayla.ImComponent
import com.galleza.shayla.R
import com.galleza.shayla.VoiceCardFeedActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.link.MatchManager
import com.galleza.shayla.link.model.MatchState
import com.galleza.shayla.link.track.ClickVideoMatchTrack
import com.galleza.shayla.link.track.ClickVoiceMatchTrack
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.viewmodel.DiscoverViewModel
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.fragment_discover.*

class DiscoverFragment : BaseFragment(), VisibilityListener, PermissionListener {

    // Tab view built from the timeline tab item layout, with a fixed 58dp width; its title size
    // and color follow the selected state.
    class DiscoverTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) :
        ConstraintLayout(context, attrs, defStyleAttr) {
        private var tabWidth = dpToPx(58)

        /**
         * Runs whenever the view's state set changes, selection included, so a selected tab gets a
         * 22sp title in color 100 and any other tab gets 18sp in color 72.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            titleView.textSize = if (isSelected) {
                titleView.setTextColor(resources.getColor(com.quavatro.meelivevideo.R.color.inke_color_100))
                22.0f
            } else {
                titleView.setTextColor(resources.getColor(com.quavatro.meelivevideo.R.color.inke_color_72))
                18.0f
            }
        }

        fun setText(text: String) {
            titleView.text = text
        }

        private val titleView: TextView
        private val redPointView: ImageView

        init {

            // The params assume a LinearLayout parent: 58dp wide, full height, 13dp end margin and
            // 5dp bottom margin.
            layoutParams =
                LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    marginEnd = dpToPx(13)
                    bottomMargin = dpToPx(5)
                }
            View.inflate(context, R.layout.include_timeline_tab_item, this)
            titleView = findViewById(R.id.timelineTabText)
            redPointView = findViewById(R.id.timelineTabRedPoint)
            // The red point starts invisible, and nothing in this class changes it.
            redPointView.visibility = View.INVISIBLE
        }
    }


    // The literal 1 is FragmentStatePagerAdapter's resume-only-current-fragment behavior, so only
    // the visible page reaches RESUMED; the annotation silences the lint check on the raw int.
    @SuppressLint("WrongConstant")
    inner class DiscoverPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, 1) {
        /**
         * Returns the fragment held by each TabPage, so positions index straight into the
         * fragments list.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position].fragment
        }

        override fun getCount() = fragments.size
    }

    // Built once per fragment instance, and the order fixes each tab's position: 0 is the list
    // page and 1 is the nearby page.
    private val fragments by lazy {
        listOf<TabPage>(
            DiscoverListFragment(),
            DiscoverNearByFragment()
        )
    }

    private val adapter by lazy {
        DiscoverPagerAdapter(childFragmentManager)
    }

    // The factory ignores modelClass and returns a new DiscoverViewModel, and the cast holds
    // because viewModels only asks for that class.
    private val viewModel: DiscoverViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DiscoverViewModel() as T
            }
        }
    }

    private fun setupTabs() {
        discoverTabLayout.setCustomTabView { container, position, adapter ->
            DiscoverTabItem(container.context).apply {
                setText(fragments[position].getTitle())
            }
        }
        discoverTabLayout.setOnTabClickListener {
            discoverViewPager.currentItem = it
        }
        discoverTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The newly selected page receives onHide.
            override fun onPageSelected(position: Int) {
                fragments[position].onHide()
            }
        })
        discoverViewPager.adapter = adapter
        // With two pages the limit is 1, so every page stays attached while off screen.
        discoverViewPager.offscreenPageLimit = adapter.count - 1
        // Called after the adapter is set, so the tab strip can read the page count.
        discoverTabLayout.setViewPager(discoverViewPager)
    }

    private fun observeMatchState() {
    // viewLifecycleOwner throws IllegalStateException when no view exists, which can happen
    // because this runs from a posted runnable; in that case nothing is observed.
    val lifecycleOwner: LifecycleOwner? =
        try {
            viewLifecycleOwner
        } catch (e: IllegalStateException) {
            null
        }
    if (lifecycleOwner == null) {
        return
    }
    MatchManager.let { manager ->
        manager.voiceMatchState.observe(lifecycleOwner, Observer { state ->
            when (state) {
                // Only MATCH_ING shows the waiting group and the matching icon; every other state
                // falls back to the idle look.
                MatchState.MATCH_ING -> {
                    gpWaitVoiceMatch.visibility = View.VISIBLE
                    discoverMatchVoice.setActualImageResource(R.drawable.icon_voice_matching)
                }
                else -> {
                    gpWaitVoiceMatch.visibility = View.GONE
                    discoverMatchVoice.setActualImageResource(R.drawable.icon_voice_match)
                }
            }
        })
        manager.videoMatchState.observe(lifecycleOwner, Observer { state ->
            when (state) {
                MatchState.MATCH_ING -> {
                    // With no cached user, nothing changes in this branch, so the previous visuals
                    // stay.
                    UserModelRepositoryGlue.getInstance().getCachedUser()?.let { model ->
                        ivVideoMatchingMe.setAvatar(
                            model.portrait, model.gender, true
                        )
                        discoverMatchVideo.setActualImageResource(R.drawable.icon_video_matching)
                        // INVISIBLE rather than GONE keeps the animation's space in the layout
                        // while waiting.
                        discoverMatchVideoSVGA.visibility = View.INVISIBLE
                        gpWaitVideoMatch.visibility = View.VISIBLE
                    }
                }
                else -> {
                    discoverMatchVideo.setActualImageResource(R.drawable.icon_video_match)
                    discoverMatchVideoSVGA.visibility = View.VISIBLE
                    gpWaitVideoMatch.visibility = View.GONE
                }
            }
        })
    }
}

    // Opens the filter dialog only on a live activity.
    private fun showSelectGender() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val gender = viewModel.discoverGender
        val dialog = DiscoverFilterDialog(activity, gender) { newGender ->
            if (gender == newGender) {
                return@DiscoverFilterDialog
            }
            viewModel.discoverGender = newGender
            fragments.forEach {
                it.onShow()
            }
        }
        dialog.show()
    }

    // Only the page that is currently shown receives onShow.
    override fun onShow() {
        fragments[discoverViewPager.currentItem].onShow()
    }

    // Hiding this fragment does not forward onHide to any page.
    override fun onHide() {
        ImComponent.requestStrangers()

    }

    // Both waiting texts start or stop together, whatever the current match state.
    override fun onLoadingChanged(visible: Boolean) {
        super.onLoadingChanged(visible)

        if (visible) {
            tvWaitVoiceMatch.startAnimation()
            tvWaitVideoMatch.startAnimation()
        } else {
            tvWaitVoiceMatch.stopAnimation()
            tvWaitVideoMatch.stopAnimation()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_discover, container, false)
        // Top padding is replaced with the status bar height so content starts below it; the other
        // sides keep their padding.
        view.setPadding(
            view.paddingLeft,
            DisplayUtil.getStatusBarHeight(view.context),
            view.paddingRight,
            view.paddingBottom
        )
        return view
    }

    override fun onPause() {
        super.onPause()
        publicScreenView.setVisibleStatus(false)
    }

    override fun onResume() {
        super.onResume()
        // The current page gets onHide before the public screen is marked visible.
        fragments[discoverViewPager.currentItem].onHide()
        publicScreenView.setVisibleStatus(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading the property forces the lazy delegate to create the view model now.
        viewModel
        discoverAllFilter.onClick {
            showSelectGender()
        }
        discoverMatchVoice.onClick {
            LinkTrackReporter.reportOnUIThread(
                ClickVoiceMatchTrack(
                    UserManager.ins().uid.toString()
                )
            )

            // Starts a voice match (type 1) when every voice permission is held; otherwise it asks
            // for them and does not start a match.
            val permissions = MatchPermissions.voicePermissions
            if (PermissionUtil.hasPermissions(*permissions)) {
                val activity = activity
                if (activity != null) {
                    MatchManager.startMatch(activity, 1)
                }
            } else {
                val activity = activity
                if (activity != null) {
                    // The request goes through the activity with code 100, which both buttons
                    // share, so the result reaches the activity rather than this fragment's
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, permissions, 100)
                }
            }
        }
        discoverMatchVideo.onClick {
            LinkTrackReporter.reportOnUIThread(
                ClickVideoMatchTrack(
                    UserManager.ins().uid.toString()
                )
            )

            // Same flow as the voice button, but with the video permissions and match type 2.
            val permissions = MatchPermissions.videoPermissions

            if (PermissionUtil.hasPermissions(*permissions)) {
                val activity = activity
                if (activity != null) {
                    MatchManager.startMatch(activity, 2)
                }
            } else {
                val activity = activity
                if (activity != null) {
                    ActivityCompat.requestPermissions(activity, permissions, 100)
                }
            }
        }
        discoverVoiceCardFeed.onClick {
            VoiceCardFeedActivity.Builder(it.context).start()
        }
        discoverGroupChat.onClick {
            GroupChatActivity.gotoGroupChat(it.context)
        }
        setupTabs()
        initSVGA()
        // Posting defers observing to a later message on the view's queue, which is why
        // observeMatchState guards against a missing view.
        view.post { observeMatchState() }
    }

    // The video animation depends on the user's gender (1 picks the female asset, any other value
    // the male one), while the voice asset is parsed once right away.
    private fun initSVGA() {
        val parser = SVGAParser(ResourceUtil.getAppContext())
        // Every emission with a non-null user starts a new parse, which replaces and restarts the
        // video animation.
        UserModelLoader.load(
            UserModelRepositoryGlue.getInstance(),
            this,
            Observer<UserModelWrapper> { wrapper ->
                wrapper?.user?.also { user ->
                    parser.parse(
                        if (user.gender == 1) "svga/video_match_female.svga" else "svga/video_match_male.svga",
                        object :
                            SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                Logger.debug("DiscoverFragment.initSVGA() parse video_match.svga done!")
                                // Safe calls because the synthetic view lookup yields null once
                                // the fragment's view is gone.
                                discoverMatchVideoSVGA?.setVideoItem(videoItem)
                                discoverMatchVideoSVGA?.startAnimation()
                            }

                            override fun onError() {
                                Logger.debug("DiscoverFragment.initSVGA() parse video_match.svga error!")
                            }
                        })
                }
            })
        parser.parse("svga/voice_match.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger.debug("DiscoverFragment.initSVGA() parse voice_match.svga done!")
                discoverMatchVoiceSVGA?.setVideoItem(videoItem)
                discoverMatchVoiceSVGA?.startAnimation()
            }

            override fun onError() {
                Logger.debug("DiscoverFragment.initSVGA() parse voice_match.svga error!")
            }
        })
    }

    // Denied permissions are ignored.
    override fun onPermissionsDenied(perms: List<String>) {
    }

    // Only when every match permission is granted does the last page (index count - 1, so 1 with
    // two pages) receive onHide.
    override fun onPermissionsGranted(perms: List<String>) {
        if (MatchPermissions.isAllGranted()) {
            fragments[adapter.count - 1].onHide()
        }
    }
}
