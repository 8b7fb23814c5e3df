/*
 * Shows a header for the user's family, or a create prompt when there is none, above a three-tab
 * pager of rank fragments. onCreate sets up the layout, the back and search buttons, and posts
 * onUiReady. onResume asks the view model for the family each time the activity resumes. onUiReady
 * rebuilds the header on every family update and creates the tabs once. The three companion lists
 * are read by the same tab position, so they must stay the same length.
 */
package com.galleza.shayla.family

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.family.create.FamilyCreateOrEditActivity
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.family.http.SimpleFamily
import com.galleza.shayla.family.search.FamilySearchActivity
import com.galleza.shayla.observeOnce
import com.galleza.shayla.observeResult
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.getStatusBarHeight
import com.galleza.shayla.util.onClick
import com.ogaclejapan.smarttablayout.SmartTabLayout

import kotlinx.android.synthetic.main.activity_family_entry.*
import kotlinx.android.synthetic.main.include_family_header_create.view.*
import kotlinx.android.synthetic.main.include_family_header_display.view.*

import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import app.device.LoadingDialogUtils

import kotlin.reflect.jvm.jvmName

class FamilyEntryActivity : BaseActivity() {

    companion object {
        /**
         * tabTypes, rankTitles and valueLabels are parallel lists. getCount uses tabTypes.size, so
         * a shorter title or label list would throw IndexOutOfBoundsException in createTabView or
         * getItem.
         */
        val tabTypes = listOf(1, 2, 3)
        val rankTitles = listOf("日榜", "周榜", "总榜")
        val valueLabels = listOf("本日贡献值", "本周贡献值", "总贡献值")
    }

    /**
     * The factory builds a FamilyEntryViewModel with no arguments, and viewModels keeps that
     * instance across configuration changes.
     */
    private val viewModel by viewModels<FamilyEntryViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = FamilyEntryViewModel() as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_entry)
        // Reserve the status bar height above the title.
        titleGuideline.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight(this))
        back.onClick {
            onBackPressed()
        }
        search.onClick {
            FamilySearchActivity.Builder(this@FamilyEntryActivity).start()
        }
        // Posting to the decor view runs onUiReady after the messages already queued, once the
        // inflated views are attached.
        window.decorView.post(::onUiReady)
    }

    override fun onResume() {
        super.onResume()
        // The family is requested again on every resume, so returning from the create, edit or
        // detail screens refreshes the header through the family observer.
        viewModel.requestMyFamily()
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    private fun onUiReady() {
        // SimpleFamily.emptyFamily marks "no family" and is mapped to null, which shows the create
        // header.
        viewModel.family.observe(this) { prepareFamilyHeader(if (it == SimpleFamily.emptyFamily) null else it) }
        // With no value yet, or only emptyFamily, setting up the tabs waits for observeOnce on the
        // family. With a real family already loaded, the tabs are built at once.
        if (viewModel.family.value == null || viewModel.family.value == SimpleFamily.emptyFamily) {
            viewModel.family.observeOnce { setupTabs() }
        } else {
            setupTabs()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun prepareFamilyHeader(family: SimpleFamily?) {
        // Each family update inflates a new header, so the old children are removed first to keep
        // only one in the container.
        if (familyHeader.childCount > 0) {
            familyHeader.removeAllViews()
        }
        if (family != null) {
            // View.inflate with a root attaches the layout and returns familyHeader itself. So
            // header.onClick below sets the listener on the container, and child views are found
            // through it.
            val header = View.inflate(this, R.layout.include_family_header_display, familyHeader)
            header.avatar.setImageURI(family.portrait)
            header.name.text = "${family.name.ellipsizeWith()}（${family.members}人）"
            header.owner.text = "族长：${family.creator.nick.ellipsizeWith(8)}"
            header.value.text = "本日贡献值：${family.dayContribution}"
            header.description.text = family.description.ellipsizeWith(25)
            header.onClick {
                // The loading dialog is dismissed only when the detail result callback gets a
                // non-null value.
                val loading = IkLoadingDialog.Builder(this@FamilyEntryActivity).show()
                FamilyDetailActivity.gotoFamilyDetail(this@FamilyEntryActivity, family.fid)
                        .observeResult {
                            it?.let {
                                LoadingDialogUtils.dismiss(loading)
                            }
                        }
            }
        } else {
            val header = View.inflate(
                    this,
                    R.layout.include_family_header_create,
                    familyHeader
            )
            header.create.onClick {
                // A code of 0 opens the create screen in EditMode.ALL. Any other code shows msg as
                // a toast.
                viewModel.checkRequirement { code, msg ->
                    if (code == 0) {
                        FamilyCreateOrEditActivity.Starter(this@FamilyEntryActivity, editMode = FamilyCreateOrEditActivity.EditMode.ALL).start()
                    } else {
                        ToastUtil.show(msg)
                    }
                }
            }
            // header is the familyHeader container, so this clears the click listener it kept from
            // an earlier display-mode header.
            header.setOnClickListener(null)
        }
    }

    private fun setupTabs() {
        tabLayout.setCustomTabView(TabViewFactory)
        tabLayout.setOnTabClickListener { position ->
            viewPager.currentItem = position
        }
        // A limit of size - 1, which is 2 for three tabs, keeps every rank page alive off screen.
        viewPager.offscreenPageLimit = tabTypes.size - 1
        viewPager.adapter = FamilyPagerAdapter(supportFragmentManager)
        tabLayout.setViewPager(viewPager)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, while the
     * other pages stay at STARTED.
     */
    @SuppressLint("WrongConstant")
    private inner class FamilyPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragmentFactory = fm.fragmentFactory
        private val classLoader = GlobalContext.getAppContext().classLoader

        override fun getCount(): Int {
            return tabTypes.size
        }

        override fun getItem(position: Int): Fragment {
            // The fragment is built by class name through the manager's fragmentFactory and gets
            // its tab data as arguments. For example, position 1 gives type 2 and the prefix
            // valueLabels[1].
            return fragmentFactory.instantiate(
                    classLoader,
                    FamilyEntryRankFragment::class.jvmName
            ).apply {
                arguments = Bundle().apply {
                    putInt("type", tabTypes[position])
                    putString("prefix", valueLabels[position])
                }
            }
        }
    }

    /**
     * Creates the tab item views of the rank tab layout.
     */
    private object TabViewFactory : SmartTabLayout.TabProvider {
        /**
         * position indexes rankTitles directly, so position 2 gets rankTitles[2] as its tab text.
         */
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            val context = container.context
            return FamilyEntryTabItem(context).apply {
                text = rankTitles[position]
            }
        }
    }

    class Builder(context: Context)
}
