/*
 * Shows a full-screen dialog where the user picks up to a limited number of gift receivers from
 * two tabbed pages, then hands the picks to a callback. Both pages share one insertion-ordered map
 * through a listener object: each page asks whether a user is selected and reports clicks to it.
 * showWithUsers fills the map before showing. markEntered then wires up the tabs, pager and
 * buttons, and fetches the limit. Confirm returns the selection with gender-1 users moved to the
 * end; clear-all empties the map and every page created so far.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.api.GiftApi
import app.media.bindToView
import app.media.prepare
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import base.screen.ScreenUtil
import com.galleza.shayla.R
import com.galleza.shayla.fragment.FamilySelectGiftReceiverFragment
import com.galleza.shayla.fragment.SelectGiftReceiverBaseFragment
import com.galleza.shayla.fragment.SelectGiftReceiverFragment
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.reqSupervisorScope
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import androidx.fragment.app.FragmentPagerAdapter
import helper.bar.status.util.StatusBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectGiftReceiverDialog(
    activity: AppCompatActivity,
    private val selectId: Int,
    private var from: Int = 0,
    private var selectedCallBack: ((List<UserModel>) -> Unit)?
) : BottomBaseDialog(activity) {

    /**
     * Starts at 20 and is replaced when reqSendGiftConfig returns, falling back to 20 if the data
     * or field is null. Clicks made before the response are checked against 20.
     */
    private var maxReceiver = 20

    interface UserSelectionListener {
        fun onUserClick(userModel: UserModel, view: View)

        fun isUserSelected(userId: Int): Boolean
    }

    @SuppressLint("WrongConstant")
    inner class ReceiverPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
        val fragments = mutableListOf<SelectGiftReceiverBaseFragment<*>>()

        override fun getItem(pos: Int): Fragment {
            val frag = if (from == 1) {
                FamilySelectGiftReceiverFragment()
            } else {
                SelectGiftReceiverFragment()
            }
            if (pos != 0) {
                frag.setPageType(1)
            }
            frag.setSelectId(selectId)
            frag.setSelectionListener(selectionListener)
            fragments += frag
            return frag
        }

        override fun getCount(): Int = 2
    }

    /**
     * The only bridge between the page fragments and selectedUsers, so both tabs read and write
     * the same selection.
     */
    private val selectionListener = object : UserSelectionListener {
        override fun isUserSelected(userId: Int): Boolean {
            return selectedUsers.containsKey(userId)
        }

        override fun onUserClick(userModel: UserModel, view: View) {
            // The view's selected flag decides whether a click adds or removes, and the map is
            // updated to match. The limit is checked only when adding, so deselecting always
            // works. Example: with maxReceiver 20 and 20 users in the map, clicking an unselected
            // row shows a toast and changes neither the view nor the map.
            if (view.isSelected) {
                view.isSelected = false
                selectedUsers.remove(userModel.id)
            } else {
                if (selectedUsers.size >= maxReceiver) {
                    ToastUtil.show(getString(2131821305, maxReceiver))
                    return
                }
                view.isSelected = true
                selectedUsers[userModel.id] = userModel
            }
            updateSureButton()
        }

    }

    /**
     * Keyed by user id, so a user seen on both tabs counts once. Insertion order is kept and
     * becomes the order inside each group passed to the callback.
     */
    private val selectedUsers = LinkedHashMap<Int, UserModel>()

    override fun onParentReady(parent: FrameLayout) {

        // The title guideline is pushed down by the status bar height because the window covers
        // the whole screen, status bar area included.
        View.inflate(parent.context, 2131493078, parent)
        parent.findViewById<ImageView>(R.id.back).apply {
            prepare()
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.bindToView(v)
            }
        }
        val guideline = parent.findViewById<Guideline>(R.id.titleGuideline)
        guideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
    }

    /**
     * The confirm button is shown only when something is selected, and its text is formatted with
     * the count. For example, three selected users are formatted with 3; an empty map hides the
     * button.
     */
    fun updateSureButton() {
        if (selectedUsers.size > 0) {
            parentLayout.findViewById<TextView>(R.id.tvSure).visibility = View.VISIBLE
            parentLayout.findViewById<TextView>(R.id.tvSure).text = getString(
                2131821579,
                selectedUsers.size
            )
        } else {
            parentLayout.findViewById<TextView>(R.id.tvSure).visibility = View.GONE
        }
    }

    fun reqSendGiftConfig() {
        reqSupervisorScope(
            GiftApi::class.java,
            {
                getSendGiftConfig()
            },
            {
                maxReceiver = it.data?.maxReceiver ?: 20
            }
        )
    }

    override fun markEntered() {
        super.markEntered()
        // Every step below looks up views in parentLayout, so setup is skipped while no view
        // exists.
        if (view == null) return
        parentLayout.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView(
            TabItemFactory
        )
        parentLayout.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener(
            object : SmartTabLayout.OnTabClickListener {
                override fun onTabClicked(position: Int) {
                    parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager)
                        .setCurrentItem(position)
                }
            }
        )
        val adapter = ReceiverPagerAdapter(childFragmentManager)
        parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager).adapter = adapter
        parentLayout.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setViewPager(
            parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager)
        )
        // Open the second tab unless the current user has gender 1
        val model = UserModelRepositoryGlue.instance.getCachedUser()
        // A missing cached user also opens the second tab.
        if (model == null || model.gender != 1) {
            parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager)
                .currentItem = 1
        }
        val tvSure = parentLayout.findViewById<TextView>(R.id.tvSure)
        tvSure.prepare()
        tvSure.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            // Each group keeps map order. Example: a selection of A (gender 1), B, C (gender 1) is
            // returned as B, A, C.
            GlobalScope.launch(Dispatchers.Main) {
                // Users with gender 1 are placed after all others
                val result = arrayListOf<UserModel>()
                val man = arrayListOf<UserModel>()
                selectedUsers.values.forEach {
                    if (it.gender == 1) man += it else result += it
                }
                result.addAll(man)
                selectedCallBack?.invoke(result)
                dismiss()
            }.bindToView(v)
        }
        val tvClearAll = parentLayout.findViewById<TextView>(R.id.tvClearAll)
        tvClearAll.prepare()
        tvClearAll.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Clear-all leaves the dialog open and sends an empty list, so the caller can reset
            // its own state right away.
            GlobalScope.launch(Dispatchers.Main) {
                selectedUsers.clear()
                updateSureButton()
                adapter.fragments.forEach {
                    it.clearSelection()
                }
                selectedCallBack?.invoke(emptyList())
            }.bindToView(it)
        }
        // Runs after the listeners are wired. updateSureButton then shows any users seeded by
        // showWithUsers.
        reqSendGiftConfig()
        updateSureButton()
    }

    override fun isOutsideClickEnabled(): Boolean = false

    object TabItemFactory : SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            val tabItem = GroupChatMemberListDialog.MemberListTabItem(container.context)
            // Position 0 gets the first label and any other position gets the second, which
            // matches the adapter's two pages.
            tabItem.text = when (position) {
                0 -> "女神"
                else -> "男神"
            }
            return tabItem
        }
    }

    /**
     * Removes dimming, pins the window to the top, and sets width to the shorter screen side and
     * height to the longer one. Example: a reported 2400×1080 screen gives width 1080 and height
     * 2400.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = window.attributes.apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                height = -1
                val screenWidth = ScreenUtil.getScreenWidth(window.context)
                val screenHeight = ScreenUtil.getScreenHeight(window.context)
                width = if (screenWidth < screenHeight) screenWidth else screenHeight
                height = if (screenWidth < screenHeight) screenHeight else screenWidth
            }
        }
    }

    /**
     * Replaces the whole selection with the given users. A repeated id overwrites the earlier
     * entry's value but keeps its first position.
     */
    fun showWithUsers(users: List<UserModel>) {
        selectedUsers.clear()
        users.forEach {
            selectedUsers[it.id] = it
        }
        super.show()
    }

    private var viewCache: HashMap<Any, Any>? = null

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    /**
     * The cache is cleared after the superclass has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
