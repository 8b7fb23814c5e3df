/*
 * Shows a full-height, top-aligned dialog with a two-page tab strip, and each page is a
 * member-list fragment for the current live id. When the dialog is entered, markEntered wires the
 * SmartTabLayout to a ViewPager whose adapter builds both pages. If an at-callback was supplied,
 * tapping a user in either page passes that user to the callback and then dismisses the dialog.
 * The back button also dismisses it, guarded against repeated fast clicks.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galleza.shayla.GroupChatActivity
import com.galleza.shayla.GroupChatMemberFragment
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.ogaclejapan.smarttablayout.SmartTabLayout

import app.media.ViewJobBinder
import base.screen.ScreenUtil
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import helper.bar.status.util.StatusBarUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.reflect.jvm.jvmName

class GroupChatMemberListDialog(private val groupChatActivity: GroupChatActivity, val atCallBack: ((UserModel) -> Unit)?) : BottomBaseDialog(groupChatActivity) {


    override fun markEntered() {
        super.markEntered()

        // The tab strip and pager are looked up in the inflated layout, so wiring is skipped while
        // there is no view.
        if (view != null) {
            // SmartTabLayout builds its tab views during setViewPager, so the custom provider has
            // to be set before that call.
            parentLayout.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setCustomTabView(TabViewFactory)
            parentLayout.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setOnTabClickListener(object : SmartTabLayout.OnTabClickListener{
                override fun onTabClicked(position: Int) {
                    parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager).setCurrentItem(position)
                }
            })
            // The pager needs its adapter before setViewPager below, because the tab count and tab
            // views come from that adapter.
            parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager).adapter = GroupChatFragmentAdapter(getChildFragmentManager())

            parentLayout.findViewById<SmartTabLayout>(R.id.groupChatMemberTabLayout).setViewPager(parentLayout.findViewById<ViewPager>(R.id.groupChatMemberViewPager))
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
     * state and the other page stays started.
     */
    @SuppressLint("WrongConstant")
    inner class GroupChatFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Fragments are created through the manager's factory with the application class loader,
         * rather than by calling the constructor directly.
         */
        private val classLoader = GlobalContext.getAppContext().classLoader
        private val fragmentFactory = fm.fragmentFactory

        /**
         * Two fixed pages, which match the two labels given by TabViewFactory.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            return when(position) {
                // Page 1 gets an extra "gender" argument of 1 as well as the live id. Every other
                // position falls through to the branch without that key.
                1 -> {
                    (fragmentFactory.instantiate(classLoader, GroupChatMemberFragment::class.jvmName) as GroupChatMemberFragment).apply {
                        arguments = Bundle().apply {
                            putInt("gender", 1)
                            putInt("liveId", groupChatActivity.viewModel.liveId)
                        }
                        // With a null atCallBack, no click callback is registered on the fragment.
                        if (atCallBack != null) {
                            setUserClickCallback {
                                atActionWrapper(it)
                            }
                        }
                    }
                }
                else -> {
                    (fragmentFactory.instantiate(classLoader, GroupChatMemberFragment::class.jvmName) as GroupChatMemberFragment).apply {
                        arguments = Bundle().apply {
                            putInt("liveId", groupChatActivity.viewModel.liveId)
                        }
                        if (atCallBack != null) {
                            setUserClickCallback {
                                atActionWrapper(it)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * The callback runs first and dismiss follows, so one selection closes the dialog.
     */
    private fun atActionWrapper(it: UserModel) {
        atCallBack?.invoke(it)
        dismiss()
    }

    override fun buildContentLayout(parent: FrameLayout) {
        // Passing parent as the root attaches the inflated layout to it directly.
        View.inflate(parent.context, R.layout.fragment_group_chat_member_list, parent)
        with(parent.findViewById<ImageView>(R.id.back)) {
            ViewJobBinder.bind(this)
            setOnClickListener { view ->
                // 防止快速重复点击
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                // The dismiss job is tied to the clicked view through ViewJobBinder.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }
                ViewJobBinder.bindTo(job, view)
            }
        }
        // The title guideline is pushed down by the status bar height so the header sits below the
        // status bar.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
    }

    override fun configureWindow(dialog: Dialog) {
        // 设置窗体
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // 背景的遮罩
            window.setDimAmount(0f)
            // 取消背景变暗
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 对齐方式
            val windowParams = window.attributes
            // The window is pinned to the top and centred horizontally.
            windowParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
            val screenHeight = ScreenUtil.getScreenHeight(window.context)
            val screenWidth = ScreenUtil.getScreenWidth(window.context)
            // The width takes the shorter screen side and the height the longer one, so the window
            // stays portrait-shaped. For example, on 1080x2340 or 2340x1080 the window becomes
            // 1080 wide and 2340 high.
            windowParams.width = if (screenHeight > screenWidth) screenWidth else screenHeight
            windowParams.height = if (screenHeight < screenWidth) screenWidth else screenHeight
            window.attributes = windowParams
        }
    }

    /**
     * Returns false to the base dialog's outside-click check.
     */
    override fun isOutsideClickEnabled() = false

    object TabViewFactory : SmartTabLayout.TabProvider {

        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            val context = container.context
            return MemberListTabItem(context).apply {
                // Position 0 gets the first label, and any other position gets the second.
                if (position == 0) {
                    text = "女神"
                } else {
                    text = "男神"
                }
            }
        }
    }

    class MemberListTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs,defStyleAttr) {
        /**
         * SmartTabLayout marks the current tab's view as selected, so this swaps between the two
         * colour resources as the page changes.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
            }
        }
        init {
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height. Margins are converted from
            // dp to pixels.
            layoutParams = LinearLayout.LayoutParams(-2,-1).apply {
                marginEnd = dpToPx(20)
                topMargin =  dpToPx(10)
            }
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            // setTextSize with no unit is in sp, so this is 19sp.
            textSize = 19f
            isSingleLine = true
        }

    }
}
