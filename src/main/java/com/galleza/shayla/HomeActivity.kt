/*
 * Hosts the home pages and routes tab choices. Taps and page swipes both end in onTabSelected,
 * which hides the old page, marks the tab bar, sends a show event and shows the new page. Intent
 * extras choose the starting tab and may queue the charge dialog, and popups are handed to
 * DialogQueueManager with a priority. Launcher builds the intent that brings this screen forward.
 * While alive, the activity is published in AppStateComponent.homeActivityState.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.crash.MainPagerAdapter
import app.crash.QueueDialogBean
import app.crash.ShowableDialog
import app.crash.VisibilityListener
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.component.SignInRequirement
import com.galleza.shayla.track.MainTabClick
import com.galleza.shayla.track.MainTabShow
import com.galleza.shayla.user.charge.UserChargeDialog
import kotlinx.coroutines.CompletableDeferred
import java.lang.ref.WeakReference

/**
 * The home screen: the tab pages of MainPagerAdapter under a bottom tab bar, and the home popups
 * (daily sign-in, the activity banner, the charge dialog when asked) shown one at a time.
 */
class HomeActivity : BaseActivity() {

    private lateinit var pager: ViewPager
    private lateinit var adapter: MainPagerAdapter
    private lateinit var tabViews: List<TextView>
    /**
     * -1 means no tab has been shown yet, so the first onTabSelected always runs. That first call
     * passes -1 to adapter.getFragment when looking for the page to hide.
     */
    private var currentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Held through a WeakReference so this shared state does not keep the activity alive.
        // onDestroy clears it only while it still points here.
        AppStateComponent.homeActivityState.value = WeakReference<FragmentActivity>(this)

        pager = findViewById(R.id.home_pager)
        adapter = MainPagerAdapter(supportFragmentManager)
        // Keeps all adapter.count pages in memory, so no page is destroyed while it is off screen.
        pager.offscreenPageLimit = adapter.count
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onTabSelected(position)
            }
        })

        // The list index is used as the page index and as the TAB_KEYS index, so this order must
        // match both.
        tabViews = listOf(
            findViewById(R.id.home_tab_home),
            findViewById(R.id.home_tab_message),
            findViewById(R.id.home_tab_mine),
            findViewById(R.id.home_tab_task),
            findViewById(R.id.home_tab_card),
            findViewById(R.id.home_tab_discover),
            findViewById(R.id.home_tab_link),
            findViewById(R.id.home_tab_timeline),
            findViewById(R.id.home_tab_date)
        )
        tabViews.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                // Tabs whose key is null send no click event.
                TAB_KEYS[index]?.let { MainTabClick(it).send() }
                selectTab(index)
            }
        }

        // A missing or unknown tab extra gives TAB_HOME. When the pager already sits on that
        // index, selectTab calls onTabSelected itself.
        selectTab(tabIndexOf(intent.getStringExtra(EXTRA_TAB)))
        enqueuePopups(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Unlike onCreate, a missing tab extra keeps the current tab. The sign-in and banner
        // popups are not queued again.
        intent.getStringExtra(EXTRA_TAB)?.let { selectTab(tabIndexOf(it)) }
        if (intent.getBooleanExtra(EXTRA_SHOW_CHARGE_DIALOG, false)) {
            enqueueChargeDialog()
        }
    }

    override fun onDestroy() {
        // Compared by identity, so a newer HomeActivity that already replaced the reference keeps
        // it.
        if (AppStateComponent.homeActivityState.value?.get() === this) {
            AppStateComponent.homeActivityState.value = null
        }
        super.onDestroy()
    }

    fun goToTaskTab() {
        selectTab(TAB_TASK)
    }

    /**
     * Setting currentItem to the index it already has fires no onPageSelected, so that case calls
     * onTabSelected directly.
     */
    private fun selectTab(index: Int) {
        if (pager.currentItem != index) {
            pager.currentItem = index
        } else {
            onTabSelected(index)
        }
    }

    private fun onTabSelected(index: Int) {
        // Repeated selection of the shown tab does nothing, so onHide and onShow run once per real
        // switch.
        if (index == currentTab) return
        (adapter.getFragment(currentTab) as? VisibilityListener)?.onHide()
        currentTab = index
        tabViews.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // Example: switching from 0 to 2 calls onHide on page 0, marks only tab view 2 selected,
        // sends MainTabShow with TAB_ME and calls onShow on page 2.
        TAB_KEYS[index]?.let { MainTabShow(it).send() }
        (adapter.getFragment(index) as? VisibilityListener)?.onShow()
    }

    /**
     * Popups are only queued here, each tagged with a priority from the companion, and
     * DialogQueueManager decides when each one appears.
     */
    private fun enqueuePopups(intent: Intent) {
        if (intent.getBooleanExtra(EXTRA_SHOW_CHARGE_DIALOG, false)) {
            enqueueChargeDialog()
        }
        DialogQueueManager.enqueue(QueueDialogBean(PRIORITY_SIGN_IN, SignInRequirement(false) {}))
        DialogQueueManager.enqueue(QueueDialogBean(PRIORITY_BANNER, BannerCheckRequester))
    }

    private fun enqueueChargeDialog() {
        // The factory gets the top activity when it is asked for the popup. It returns a deferred
        // that is already completed, so the charge popup is available at once.
        DialogQueueManager.enqueue(QueueDialogBean(PRIORITY_CHARGE) { topActivity, _ ->
            CompletableDeferred<ShowableDialog?>(ChargePopup(topActivity))
        })
    }

    private class ChargePopup(private val activity: FragmentActivity) : ShowableDialog {
        private var onShow: (() -> Unit)? = null

        override fun setOnShowCallback(callback: () -> Unit) {
            onShow = callback
        }

        /**
         * onShow runs right after UserChargeDialog.show returns, not from a listener on that
         * dialog.
         */
        override fun show() {
            UserChargeDialog(activity, CHARGE_FROM).show()
            onShow?.invoke()
        }
    }

    /**
     * Each secondary constructor fills only its own extras, and the rest stay null or false.
     * CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward through onNewIntent
     * instead of stacking a new one.
     */
    class Launcher(private val context: Context) {
        private var tab: String? = null
        private var cardId: String? = null
        private var showChargeDialog = false

        constructor(context: Context, tab: String) : this(context) {
            this.tab = tab
        }

        constructor(context: Context, cardId: String?, showChargeDialog: Boolean) : this(context) {
            this.cardId = cardId
            this.showChargeDialog = showChargeDialog
        }

        fun start() {
            val intent = Intent(context, HomeActivity::class.java)
                .putExtra(EXTRA_TAB, tab)
                .putExtra(EXTRA_CARD_ID, cardId)
                .putExtra(EXTRA_SHOW_CHARGE_DIALOG, showChargeDialog)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        const val EXTRA_TAB = "tab"
        const val EXTRA_CARD_ID = "card_id"
        const val EXTRA_SHOW_CHARGE_DIALOG = "flag_show_charge_dialog"

        const val TAB_HOME = 0
        const val TAB_MESSAGE = 1
        const val TAB_MINE = 2
        const val TAB_TASK = 3
        const val TAB_CARD = 4
        const val TAB_DISCOVER = 5
        const val TAB_LINK = 6

        private const val PRIORITY_CHARGE = 0
        private const val PRIORITY_SIGN_IN = 1
        private const val PRIORITY_BANNER = 2

        private const val CHARGE_FROM = "homepage"

        /**
         * Event keys by tab index, with nine entries for the nine tab views. A null entry sends
         * neither MainTabClick nor MainTabShow.
         */
        private val TAB_KEYS = arrayOf<String?>(MainTabShow.TAB_HOME, MainTabShow.TAB_MSG, MainTabShow.TAB_ME, null, MainTabShow.TAB_CARD, null, null, null, null)

        /**
         * "mine" and "me" both map to TAB_MINE, and null or any other name gives TAB_HOME.
         * Example: "matchcard" gives 4.
         */
        private fun tabIndexOf(tab: String?): Int = when (tab) {
            "message" -> TAB_MESSAGE
            "mine", "me" -> TAB_MINE
            "task" -> TAB_TASK
            "matchcard" -> TAB_CARD
            "discover" -> TAB_DISCOVER
            "link" -> TAB_LINK
            else -> TAB_HOME
        }
    }
}
