/*
 * Shows a tabbed feed of voice cards with a liked-list badge, a gender filter and an error view
 * with a retry button. onViewCreated wires the tab strip, pager, badge, filter and retry, then
 * requests the tab list from HomepageApi while a loading animation plays. On success the list
 * replaces `tabs` and the pager is refreshed; each page is a VoiceCardFeedItemFragment that gets
 * its tab id as "tab_id". The first loaded tab and every tab click send that tab's id to
 * VoiceCardFeedViewModel. The view model also holds the filter choice and a liked-list model whose
 * unread count drives the badge.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import app.api.HomepageApi
import app.base.core.push.event.bus.PushEventBus
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.login.UserManager
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.http.HomepageSetRecommendGenderParam
import com.galleza.shayla.http.RecommendTabBean
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.request
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.VoiceCardFeedTabItem
import com.galleza.shayla.view.gender.SelectionDialog
import com.galleza.shayla.viewmodel.VoiceCardFeedViewModel
import com.quavatro.ingkee.base.ui.viewpager.NonSwipeableViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlin.reflect.jvm.jvmName

class VoiceCardFeedFragment : BaseFragment() {
    /**
     * Built through a custom factory so the view model can take this fragment in its constructor;
     * viewModels scopes it to the fragment rather than to its view.
     */
    private val viewModel by viewModels<VoiceCardFeedViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VoiceCardFeedViewModel(this@VoiceCardFeedFragment) as T
            }
        }
    }
    /**
     * Set before the tab request and cleared in onFinish, so loadData calls made while a request
     * is running, such as repeated retry taps, return at once.
     */
    private var loadingData = false
    /**
     * Lazy, so it is first built in initTabs with childFragmentManager, after the fragment is
     * attached.
     */
    private val adapter by lazy {
        TabPagerAdapter(childFragmentManager)
    }
    /**
     * Read by the adapter's getCount and getItem and by the tab view provider; it stays empty
     * until a load succeeds, so the pager starts with no pages.
     */
    private var tabs: List<RecommendTabBean> = emptyList()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_voice_card_feed, container, false)
    }

    override fun onDestroyView() {
        // Reading viewLifecycleOwner without a view throws, so the observer is removed only while
        // a view exists; the view model's play holder is released before the superclass tears the
        // view down.
        if (view != null) {
            PushEventBus.getInstance().removeObserver("card_like", viewLifecycleOwner)
        }
        viewModel.releasePlayHolder()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPages()
        loadData()
        showLoading()
        // make sure the view model is created
        viewModel
    }

    private fun loadData(){
        if (loadingData) return
        loadingData = true
        request(HomepageApi::class.java, {
            getRecommendTabs()
        }, { result ->
            val data = result.data
            // isNullOrEmpty treats a null body and an empty tab list alike, and both show the
            // error view instead of pages.
            if(data?.tabs.isNullOrEmpty()){
                view?.findViewById<ErrorView?>(R.id.voiceCardError)?.visibility =
                    View.VISIBLE
            }else{
                view?.findViewById<ErrorView?>(R.id.voiceCardError)?.visibility =
                    View.INVISIBLE
                tabs = data?.tabs ?: emptyList()
                adapter.notifyDataSetChanged()
                // The pager starts at position 0, so the first tab is reported as shown; a null id
                // is sent as 0.
                viewModel.setShowingIndex(tabs[0].id ?: 0)
                // A limit of size minus one keeps every created page attached; for example, 4 tabs
                // give a limit of 3.
                requireView().findViewById<NonSwipeableViewPager>(R.id.voiceCardFeedViewPager)
                    .offscreenPageLimit = tabs.size - 1
                // Binding again makes the tab strip rebuild its tab views from the new list.
                requireView().findViewById<SmartTabLayout>(R.id.voiceCardFeedTabLayout)
                    .setViewPager(requireView().findViewById(R.id.voiceCardFeedViewPager))
            }
        }, onFinish = {
            if (it == null) {
                // A null argument shows the error view; in every case the flag is cleared and the
                // animation hidden, so a retry can start.
                view?.findViewById<ErrorView?>(R.id.voiceCardError)?.visibility =
                    View.VISIBLE
            }
            loadingData = false
            hideLoading()
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the liked list on each resume, so the badge is updated after returning from
        // LikedListActivity.
        viewModel.likeViewModel.loadFirstLikedList()
    }

    private fun initPages() {
        // Each step calls requireView, so this must run after the view exists; the tabs get their
        // adapter and tab provider before any data arrives.
        initTabs()
        initFilter()
        initErrorPage()
    }

    private fun initErrorPage() {
        // The retry button lives inside the error view and calls loadData, which the loadingData
        // flag guards.
        requireView().findViewById<ErrorView?>(R.id.voiceCardError)
            ?.findViewById<TextView?>(R.id.errorRetry)?.apply {
                this.onClick {
                    loadData()
                }
            }
    }

    @SuppressLint("SetTextI18n")
    private fun initFilter() {
        requireView().findViewById<ImageView>(R.id.voiceCardFeedNotify).onClick {
            // Opening the liked list clears the badge at once, without waiting for the count to be
            // reloaded.
            requireView().findViewById<TextView>(R.id.voiceCardFeedNotifyNum)?.apply {
                visibility = View.GONE
                text = ""
            }
            LikedListActivity.Builder(requireContext()).start()
        }
        // The observer is tied to the view lifecycle and removed in onDestroyView; only a non-null
        // event with a logged-in user reloads the list.
        PushEventBus.getInstance().observe<Any?>("card_like", viewLifecycleOwner) {
            if (it != null) {
                if(!UserManager.ins().isLoggedIn()){
                    return@observe
                }
                viewModel.likeViewModel.loadFirstLikedList()
            }
        }
        viewModel.likeViewModel.likedList.observe(viewLifecycleOwner) {
            if (it != null) {
                // A count of 0 or less hides the badge, 1 to 99 shows the number, and anything
                // higher, such as 150, shows "99+".
                val unread = it.data.unreadCount
                if (unread <= 0) {
                    requireView().findViewById<TextView>(R.id.voiceCardFeedNotifyNum)?.apply {
                        visibility = View.GONE
                        text = ""
                    }
                } else if (unread <= 99) {
                    requireView().findViewById<TextView>(R.id.voiceCardFeedNotifyNum)?.apply {
                        visibility = View.VISIBLE
                        text = "$unread"
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.voiceCardFeedNotifyNum)?.apply {
                        visibility = View.VISIBLE
                        text = "99+"
                    }
                }
            }
        }
        viewModel.likeViewModel.loadFirstLikedList()


        requireView().findViewById<ImageView>(R.id.voiceCardFeedFilter).onClick {
            // The dialog opens only while the activity is neither finishing nor destroyed, and it
            // starts from the view model's current filter.
            activity?.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    SelectionDialog(
                        activity,
                        viewModel.filterGender,
                        viewModel.filterTimbre,
                    ).also {
                        // The server gets the chosen gender with a fixed 0 as its second field;
                        // only on success does the view model store gender and timbre, and
                        // onFinish dismisses the dialog.
                        it.confirmListener = { gender, timbre, dialog ->
                            it.request(HomepageApi::class.java, {
                                setRecommendAttrs(
                                    HomepageSetRecommendGenderParam(
                                        gender,
                                        0
                                    )
                                )
                            }, {
                                viewModel.setFilterAttr(gender,timbre,true)
                            }, onFinish = {
                                dialog.dismiss()
                            })
                        }
                    }.show()
                }
            }
        }

    }

    private fun showLoading() {
        (requireView().findViewById<ImageView>(R.id.voiceCardFeedLoadingView).drawable as? AnimationDrawable)?.start()
        requireView().findViewById<ImageView>(R.id.voiceCardFeedLoadingView).visibility =
            View.VISIBLE
    }

    private fun hideLoading() {
        (requireView().findViewById<ImageView>(R.id.voiceCardFeedLoadingView).drawable as? AnimationDrawable)?.stop()
        requireView().findViewById<ImageView>(R.id.voiceCardFeedLoadingView).visibility =
            View.INVISIBLE
    }

    @SuppressLint("WrongConstant")
    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragmentFactory = fm.fragmentFactory
        private val classLoader = GlobalContext.getAppContext().classLoader
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            // The page is built through the manager's fragment factory from its class name and the
            // app class loader; the tab id goes in arguments, with null sent as 0.
            val frg = fragmentFactory.instantiate(classLoader, VoiceCardFeedItemFragment::class.jvmName)
            val bundle = Bundle()
            bundle.putInt("tab_id", tabs[position].id ?: 0)
            frg.arguments = bundle
            return frg
        }

    }

    private fun initTabs() {
        requireView().findViewById<NonSwipeableViewPager>(R.id.voiceCardFeedViewPager).adapter =
            adapter
        requireView().findViewById<SmartTabLayout>(R.id.voiceCardFeedTabLayout)
            .setCustomTabView(object : SmartTabLayout.TabProvider {
                override fun createTabView(
                    container: ViewGroup?,
                    position: Int,
                    adapter: PagerAdapter?
                ): View {
                    // Builds one tab view per position from `tabs`, so it relies on the list
                    // matching the adapter's count.
                    val tab = tabs[position]
                    return VoiceCardFeedTabItem(container!!.context).also {
                        it.setText(tab.name)
                        // Backgrounds repeat every four tabs: 0 college, 1 gift, 2 house, 3 knows;
                        // for example, position 5 gives 5 % 4 = 1, the gift background.
                        val pos = position % 4
                        val bg = when (pos) {
                            1 -> {
                                R.drawable.layer_tabitem_gift
                            }
                            2 -> {
                                R.drawable.layer_tabitem_house
                            }
                            3 -> {
                                R.drawable.layer_tabitem_knows
                            }
                            else -> {
                                R.drawable.layer_tabitem_college
                            }
                        }
                        it.setBackgroundRes(bg)
                    }
                }
            })
        requireView().findViewById<SmartTabLayout>(R.id.voiceCardFeedTabLayout)
            .setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
                override fun onTabClicked(position: Int) {
                    // The shown tab id goes to the view model before the pager switches, and the
                    // switch runs without a scroll animation.
                    Logger.log(formatLogMessage("timeline 切换标签 index: $position tabId: ${tabs[position].id}"))
                    viewModel.setShowingIndex(tabs[position].id ?: 0)
                    requireView().findViewById<NonSwipeableViewPager>(R.id.voiceCardFeedViewPager)
                        .setCurrentItem(position, false)
                }
            })
        // Binding here attaches the strip to the still-empty pager; loadData binds it again once
        // tabs arrive.
        requireView().findViewById<SmartTabLayout>(R.id.voiceCardFeedTabLayout)
            .setViewPager(requireView().findViewById<NonSwipeableViewPager>(R.id.voiceCardFeedViewPager))
    }

}
