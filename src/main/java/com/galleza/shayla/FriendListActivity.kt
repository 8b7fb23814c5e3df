/*
 * Shows the current user's following, mutual and follower lists as three pager tabs, each with a
 * live count in its header. onCreate builds one FriendListFragment per tab, giving each its list
 * type and empty-state strings, and attaches the adapter to the pager. It then gives the tab
 * layout a TabViewFactory, whose observers rewrite the counts whenever the user's social data
 * changes. The starting tab comes from the intent extra that Launcher sets, and opening the screen
 * clears the unread fan marker.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter

import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.custom.FriendListType
import com.galleza.shayla.repository.user.UserSocialWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.view.FriendListFragment
import com.galleza.shayla.view.MessageTitleBar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

import app.user.remote.clearFansUnread
import app.repository.loader.UserModelLoader
import app.login.UserManager
import com.galleza.shayla.util.DisplayUtil

import kotlinx.android.synthetic.main.activity_friend_list.*

class FriendListActivity : BaseActivity() {
    // The order matters, because each title's index is the tab position that TabCountObserver and
    // the fragment list both rely on (0 following, 1 mutual, 2 follower).
    private val tabTitles = arrayOf("关注", "好友", "粉丝")

    // The default of -1 is outside the tab range, so onCreate opens the follower tab.
    class Launcher(
        private val context: Context,
        private val initIndex: Int = -1
    ) {
        fun launch() = context.startActivity(Intent(context, FriendListActivity::class.java).apply {
            putExtra("init_index", initIndex)
        })
    }

    class TabViewFactory(
        private val activity: FriendListActivity,
        private val glue: UserModelRepositoryGlue
    ) : SmartTabLayout.TabProvider {

        /**
         * Keeps one tab's count text in sync: index 0 shows the following count, 1 the mutual
         * count, and any other index the follower count. A null update leaves the old text in
         * place.
         */
        class TabCountObserver(
            private val tabNum: TextView,
            private val factory: TabViewFactory,
            private val index: Int
        ) : Observer<UserSocialWrapper> {
            override fun onChanged(t: UserSocialWrapper?) {
                if (t != null) {
                    tabNum.text = factory.activity.formatCount(when (index) {
                        0 -> t.social.numFollowing
                        1 -> t.social.numMutual
                        else -> t.social.numFollower
                    })
                }
            }
        }

        /**
         * Called once per tab position. Each call inflates a header, sets its title from tabTitles
         * and registers a fresh observer of the user's social data, so every header updates its
         * own count.
         */
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_friend_list_tab, container, false)
            val tabNum = view.findViewById<TextView>(R.id.text1)
            val tabTitle = view.findViewById<TextView>(R.id.friend_tab_text)
            tabTitle.text = activity.tabTitles[position]
            UserModelLoader.observeSocial(glue,activity,
                TabCountObserver(
                    tabNum,
                    this,
                    position
                )
            )
            return view
        }
    }

    // Counts from 10000 on are shown in units of ten thousand ("w")
    private fun formatCount(num: Int): String = if (num < 10000) {
        "$num"
    } else if (num < 99999) {
        // Integer division drops the digits below the thousands before dividing by ten, e.g. 12345
        // -> 12 -> 1.2w and 99998 -> 99 -> 9.9w. Counts of 99999 and above take the fixed text.
        val nf = (num / 1000) / 10f
        "${nf}w"
    } else {
        "9.9w+"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_list)

        val spaceStatusBar = findViewById<Space>(R.id.statusBarSpace)
        // Sizes the spacer to the status bar height so the content starts below it.
        spaceStatusBar.layoutParams = LinearLayout.LayoutParams(0, DisplayUtil.getStatusBarHeight(this))

        findViewById<MessageTitleBar>(R.id.title_bar_friend_list)
            ?.apply {
                setLeftClick {
                    finish()
                }
            }

        // Each fragment gets its list type as an enum ordinal plus string resource ids for its
        // empty state, and the add order must match tabTitles.
        FragmentPagerItems.with(this)
            .add(tabTitles[0], FriendListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.FOLLOWING.ordinal)
                putInt("empty_tips", R.string.empty_tip_following)
                putInt("empty_sub_tips", R.string.empty_tip_following_sub)
            })
            .add(tabTitles[1], FriendListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.MUTUAL.ordinal)
                putInt("empty_tips", R.string.empty_tip_friends)
                putInt("empty_sub_tips", R.string.empty_tip_friends_sub)
            })
            .add(tabTitles[2], FriendListFragment::class.java, Bundle().apply {
                putInt("friend_list_type", FriendListType.FOLLOWER.ordinal)
                putInt("empty_tips", R.string.empty_tip_follower)
                putInt("empty_sub_tips", R.string.empty_tip_follower_sub)
            })
            .create()
            .let { items ->
                friendListViewPager.adapter =
                    FragmentPagerItemAdapter(supportFragmentManager, items)
            }

        val loginManager = UserManager.ins()
        val userGlue = UserModelRepositoryGlue.forUid(loginManager.uid)
        friendListPagerTabs
            .apply {
                // The tab provider is set before the pager is attached, so the tabs built from the
                // pager use the custom views.
                setCustomTabView(TabViewFactory(this@FriendListActivity, userGlue))
                setViewPager(friendListViewPager)
            }

        friendListViewPager.apply {
            // With three tabs this is 2, which keeps every page alive while swiping.
            offscreenPageLimit = tabTitles.size - 1

            val initIndex = intent.getIntExtra("init_index", -1)
            // Any index outside 0..2, including the -1 default, falls back to the last (follower)
            // tab.
            if (initIndex >= 0 && initIndex < tabTitles.size) {
                setCurrentItem(initIndex, false)
            } else {
                setCurrentItem(tabTitles.size - 1, false)
            }
        }

        // Runs on every creation of the screen, including recreation after a configuration change.
        clearFansUnread()
    }
}
