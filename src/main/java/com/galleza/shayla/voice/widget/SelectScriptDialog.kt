/*
 * Shows a bottom dialog that lists scripts in a tabbed pager and records the one the user picks.
 * The dialog and each page fragment share one ScriptViewModel and listen to its notifier: the
 * dialog builds the pager once on a non-positive signal, and each page refreshes its list on a
 * signal equal to its own tab id. Tapping a script stores it and dismisses, and the dismissal then
 * sends the choice to the view model. onParentReady must run before any signal arrives, since
 * onChanged uses the views it finds.
 */
package com.galleza.shayla.voice.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.galleza.shayla.util.onClick
import com.galleza.shayla.view.BottomBaseDialog
import app.viewmodel.ViewModelHelper
import com.galleza.shayla.voice.http.ScriptModel.SimpleScript
import com.galleza.shayla.voice.model.ScriptViewModel
import com.galleza.shayla.voice.model.Tab
import app.widget.TickListener
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.ViewPagerTabs
import app.log.Logger

@SuppressLint("ValidFragment")
class SelectScriptDialog(
    activity: FragmentActivity, listener: TickListener?
) : BottomBaseDialog(activity, listener), Observer<Int?> {

    /**
     * Set in onParentReady; onChanged reads these, so a notifier signal before the layout is built
     * would throw.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: ViewPagerTabs
    private lateinit var emptyView: View

    /**
     * The same instance is passed to every page adapter and fragment, so tabs, scripts and signals
     * are shared between them.
     */
    private val viewModel by lazy { ViewModelHelper.of(activity).get(ScriptViewModel::class.java) }
    /**
     * Set by a tab's click action just before dismiss(), and consumed once by
     * dismissWithoutStateCheck.
     */
    private var pendingScript: SimpleScript? = null

    override fun markEntered() {
        super.markEntered()
        // Tabs are cleared in onStop, so each new showing requests them again; if they are still
        // present, onChanged(0) builds the pager directly.
        if (viewModel.tabs.isEmpty()) {
            viewModel.scriptsTab()
        } else {
            onChanged(0)
        }
    }

    override fun dismissWithoutStateCheck() {
        super.dismissWithoutStateCheck()
        // The selection is applied only after the dialog is gone, then cleared so a later
        // dismissal does not apply it twice.
        if (null != pendingScript) {
            viewModel.select(pendingScript!!.background)
            viewModel.script(pendingScript!!.id)
            pendingScript = null
        } else {
            // With no choice made, posting the current value again makes observers of data run
            // once more with the unchanged value.
            viewModel.data.postValue(viewModel.data.value)
        }
    }

    private fun createAdapter(): ScriptPagerAdapter {
        Logger.d("SelectScriptDialog.createAdapter()")
        return ScriptPagerAdapter(viewModel, childFragmentManager)
    }

    override fun onChanged(signal: Int?) {
        Logger.d("SelectScriptDialog.onChanged():${isDialogShowing()}")
        // Only null, zero or negative signals reach the build step; positive values are left to
        // the page fragments, which match them against their tab id.
        if (null == signal) return
        if (0 < signal) return

        // The pager is built at most once per adapter; later signals are ignored while pages
        // already exist.
        if (0 < (viewPager.adapter?.count ?: 0)) return

        val tabs = viewModel.tabs
        if (tabs.isNotEmpty()) {
            emptyView.visibility = View.GONE

            val screenAdapter = createAdapter()
            screenAdapter.tabs.clear()
            // Each tab's action is replaced so that a tap in any page sets pendingScript and
            // closes this dialog.
            screenAdapter.tabs += tabs.map { tab ->
                tab.action = { select ->
                    this@SelectScriptDialog.pendingScript = select
                    dismiss()
                }
                tab
            }
            viewPager.adapter = screenAdapter
            tabLayout.setViewPager(viewPager)
            if (isDialogShowing()) {
                screenAdapter.notifyDataSetChanged()
            }

            // Jumps to the first page without animation and asks for that tab's scripts
            // explicitly, so the first page loads whether or not the page listener fires.
            viewPager.setCurrentItem(0, false)
            viewModel.scriptsBy(tabs[0].id)
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        Logger.d("SelectScriptDialog.onStart():${isDialogShowing()}")
        super.onStart()
        // Observation is bound to the host activity but removed again in onStop, so only a started
        // dialog reacts to signals.
        viewModel.notifier.observe(hostActivity, this)
    }

    override fun onStop() {
        Logger.d("SelectScriptDialog.onStop():${isDialogShowing()}")
        viewModel.notifier.removeObserver(this)
        viewModel.tabs.clear()
        super.onStop()
    }

    override fun onParentReady(parent: FrameLayout) {
        Logger.d("SelectScriptDialog.buildContentLayout():${isDialogShowing()}")
        View.inflate(context, R.layout.activity_select_script, parent)
        // Swallow clicks on the content area
        parent.onClick { }

        viewPager = parent.findViewById(R.id.view_pager)
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                val tabs = viewModel.tabs
                // The range check guards against tabs being cleared in onStop while the pager
                // still reports a page.
                if (position in 0 until tabs.size) {
                    viewModel.scriptsBy(tabs[position].id)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        tabLayout = parent.findViewById(R.id.script_tab)

        parent.findViewById<View>(R.id.btn_back)?.onClick { dismiss() }

        emptyView = parent.findViewById(R.id.script_empty)
        // Tapping the empty view retries loading the tab list.
        emptyView.onClick {
            viewModel.scriptsTab()
        }
    }

    /**
     * FragmentPagerAdapter keeps fragments by position in the child manager, so getItem runs only
     * when a page's fragment is not already there; only the current page is resumed.
     */
    class ScriptPagerAdapter(
        private val viewModel: ScriptViewModel,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val tabs = ArrayList<Tab>()

        override fun getCount(): Int = tabs.size
        /**
         * Positions outside the tab list get an empty title instead of throwing.
         */
        override fun getPageTitle(position: Int): CharSequence = if (position in 0 until tabs.size) {tabs[position].name} else ""
        override fun getItem(position: Int): Fragment = ScriptsListFragment(tabs[position], viewModel)
    }

    class ScriptsListFragment(
        val tab: Tab,
        val viewModel: ScriptViewModel
    ): Fragment(), Observer<Int?> {

        private lateinit var recyclerView: RecyclerView
        private lateinit var adapter: ScriptsListAdapter
        private lateinit var emptyView: View

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            Logger.d("SelectScriptDialog.onCreateView():${tab.name}")
            return inflater.inflate(R.layout.item_select_script_tab, container, false).also {
                recyclerView = it.findViewById(R.id.script_list)
                recyclerView.layoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = ScriptsListAdapter(tab.dramas, tab.action)
                recyclerView.adapter = adapter
                emptyView = it.findViewById(R.id.script_list_empty)
                emptyView.onClick {
                    viewModel.scriptsBy(tab.id)
                }

                // With no scripts yet, the page waits for a signal carrying its tab id; otherwise
                // it fills the list at once. The observer ends with the view's lifecycle, and
                // onDestroy removes it too.
                if (tab.dramas.isEmpty()) {
                    viewModel.notifier.observe(viewLifecycleOwner, this)
                } else {
                    onChanged(tab.id)
                }
            }
        }

        override fun onDestroy() {
            Logger.d("SelectScriptDialog.onDestroy():${tab.id}")
            viewModel.notifier.removeObserver(this)
            super.onDestroy()
        }

        override fun onChanged(signal: Int?) {
            Logger.d("SelectScriptDialog.onChanged():$signal, ${tab.id}")
            if (null == signal) return
            if (signal != tab.id) return

            adapter.scripts = tab.dramas
            // The item refresh is skipped while the fragment is not visible.
            if (isVisible) {
                adapter.notifyDataSetChanged()
            }

            if (adapter.scripts.isEmpty()) {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                recyclerView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
        }
    }

    /**
     * Adds one footer row after the scripts, but only when the list is not empty.
     */
    class ScriptsListAdapter(
        scripts: List<SimpleScript>,
        val onItemClick: ((SimpleScript) -> Unit)?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var scripts = scripts

        /**
         * For example, 3 scripts give 4 rows (positions 0 to 2 are scripts and position 3 is the
         * footer), while 0 scripts give 0 rows and no footer.
         */
        override fun getItemCount(): Int = if (scripts.isEmpty()) 0 else scripts.size + 1

        /**
         * Type 0 inflates a script row and type 1 inflates the footer in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int = if (position < scripts.size) {0} else {1}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The footer position passes the range check, but its holder is not a ScriptsListItem,
            // so it is never bound.
            if (position in 0 until itemCount && holder is ScriptsListItem) {
                holder.bind(scripts[position]) { onItemClick?.invoke(it) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    ScriptsListItem(LayoutInflater.from(parent.context).inflate(R.layout.select_script_list_item, parent, false))
                }
                else -> {
                    FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.select_script_list_footer, parent, false))
                }
            }
        }
    }

    class ScriptsListItem(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val cover: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.iv_cover) }
        private val scenario: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_scenario) }
        private val select: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_select) }
        private val ellipsize: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_ellipsize) }

        fun bind(script: SimpleScript, onClick: ((SimpleScript) -> Unit)?) {
            // Click handlers are set again on every bind because recycled holders move between
            // scripts.
            itemView.onClick { onClick?.invoke(script) }
            select.onClick { onClick?.invoke(script) }

            cover.setImageURI(script.background.cover)
            scenario.text = script.caption
            // The line count is read after layout, since a TextView not yet laid out reports 0
            // lines; the ellipsis marker shows only when the caption runs past two lines.
            scenario.post {
                val lineCount = scenario.lineCount
                Logger.d("SelectScriptDialog.getLineCount()=$lineCount")
                if (lineCount <= 2) {
                    ellipsize.visibility = View.GONE
                } else {
                    ellipsize.visibility = View.VISIBLE
                }
            }
        }
    }

    class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
