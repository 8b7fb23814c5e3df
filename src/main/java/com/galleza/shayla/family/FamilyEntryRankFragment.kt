/*
 * Shows a paged list of families ranked by the type in the fragment arguments, fetched through
 * ChatGroupApi and drawn in a RecyclerView inside a refresh layout. The first page loads in
 * onViewCreated. Pull-to-refresh reloads from offset 0 and also asks the activity-shared view
 * model for the user's own family, while load-more requests from the adapter's current row count.
 * Every response goes through applyRankData, which stops the active indicator, switches the empty
 * view, appends rows the adapter does not already hold and decides whether load-more stays
 * enabled. Row taps open a join request or the family detail screen.
 */
package com.galleza.shayla.family

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.family.details.FamilyDetailActivity
import com.galleza.shayla.family.details.FamilyReqJoinInDialog
import com.galleza.shayla.family.http.SimpleFamily
import com.galleza.shayla.observeResult
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_family_entry_rank.*
import kotlinx.android.synthetic.main.layout_home_item_family_rank.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.family.chatgroup.ChatGroupApi
import app.media.ViewJobBinder
import app.device.LoadingDialogUtils
import app.base.android.ui.click.guard.ClickGuard

class FamilyEntryRankFragment : BaseFragment() {

    /**
     * The factory always throws, so the activity must already hold a FamilyEntryViewModel before
     * this is first read, which happens on the first pull-to-refresh.
     */
    private val viewModel by activityViewModels<FamilyEntryViewModel> { ParentViewModelFactory() }

    private val adapter: FamilyEntryRankAdapter by lazy { FamilyEntryRankAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_entry_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        familyEntryRankRecyclerView.layoutManager =
            SafeLinearLayoutManager(
                this.context,
                RecyclerView.VERTICAL,
                false
            )
        familyEntryRankRecyclerView.adapter = adapter
        // Load-more stays off until a response shows that more rows exist.
        familyEntryRankRefresh.setEnableLoadMore(false)
        familyEntryRankRefresh.setOnRefreshListener {
            requestLoad(0)
            viewModel.requestMyFamily()
        }
        familyEntryRankRefresh.setOnLoadMoreListener {
            // The offset is the number of rows already shown, so with 20 rows on screen the next
            // request starts at 20.
            requestLoad(adapter.itemCount)
        }
        requestLoad(0)
    }

    private fun applyRankData(total: Int, list: List<SimpleFamily>, clear: Boolean) {
        // Only one indicator is running for a given response, and finishLoadMore(0) ends it with
        // no delay.
        if (familyEntryRankRefresh.isRefreshing) {
            familyEntryRankRefresh.finishRefresh()
        } else if (familyEntryRankRefresh.isLoading) {
            familyEntryRankRefresh.finishLoadMore(0)
        }
        // The no-more-data flag is always cleared here; whether more pages can load is controlled
        // only through setEnableLoadMore below.
        familyEntryRankRefresh.setNoMoreData(false)
        // The empty view shows only when nothing new arrived and either nothing was already shown
        // or the list is being refreshed, so an empty later page keeps the existing rows.
        if (list.isEmpty() && (clear || adapter.itemCount <= 0)) {
            familyEntryRankEmptyView.visibility = View.VISIBLE
            adapter.appendItems(list, clear)
        } else {
            familyEntryRankEmptyView.visibility = View.GONE
            adapter.appendItems(list, clear)
        }
        // With a total of 45 and 40 rows shown, load-more stays on. With a total under 20 it is
        // off even if fewer rows are shown.
        familyEntryRankRefresh.setEnableLoadMore(
            if (total < 20) {
                false
            } else {
                total > adapter.itemCount
            }
        )
    }

    private fun requestLoad(start: Int) {
        // Offset 0 marks a first-page load, which replaces the existing rows instead of appending
        // to them.
        val clear = start == 0
        reqSupervisorScopeDefaults(
            ChatGroupApi::class.java,
            { apiChatGroupRank(type, start) },
            success = { api ->
                api?.data?.run {
                    applyRankData(total, list ?: emptyList(), clear)
                } ?: applyRankData(0, emptyList(), clear)
            }
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val prefix: String get() = arguments?.getString("prefix") ?: "贡献值"

    /**
     * getInt also returns 0 when the key is missing, so type is 0 whenever the argument is absent.
     */
    private val type: Int get() = arguments?.getInt("type") ?: 0

    // Only hands out the view model the activity already holds; creating a new one is an error.
    private class ParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    inner class FamilyEntryRankAdapter : RecyclerView.Adapter<FamilyEntryRankItemView>() {
        val items = mutableListOf<SimpleFamily>()

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: FamilyEntryRankItemView, position: Int) {
            // Binding normally happens in onViewAttachedToWindow; here a holder is bound at once
            // only if it is already attached.
            if (holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun onViewAttachedToWindow(holder: FamilyEntryRankItemView) {
            // This skips holders whose adapter position is NO_POSITION (-1) or past the end after
            // the list was cleared.
            if (holder.adapterPosition in 0 until itemCount) {
                holder.bind(items[holder.adapterPosition])
            }
        }

        fun appendItems(list: List<SimpleFamily>, clear: Boolean) {
            if (clear && items.isNotEmpty()) {
                items.clear()
                // The list is cleared and announced first, so the insert below counts positions
                // from 0.
                notifyDataSetChanged()
            }
            // Rows already present are dropped by SimpleFamily equality. With items A,B and a page
            // B,C, only C is inserted, at position 2.
            val empty = list.toMutableList().apply {
                removeAll(items)
            }
            if (empty.isNotEmpty()) {
                val innerPosition = itemCount
                items.addAll(empty)
                notifyItemRangeInserted(innerPosition, empty.size)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyEntryRankItemView {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_home_item_family_rank, parent, false)
            return FamilyEntryRankItemView(view)
        }
    }

    inner class FamilyEntryRankItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(family: SimpleFamily) {
            itemView.avatar.setImageURI(family.portrait)
            itemView.name.text = family.name
            itemView.value.text = "$prefix：${family.contribution}"
            itemView.member.text = "${family.members}人"
            itemView.description.text = family.description.ellipsizeWith(20)
            // Statuses 1 and 2 have their own labels, while 0 and any other value share the same
            // label.
            itemView.action.text = when (family.status) {
                0 -> "加入"
                1 -> "已加入"
                2 -> "已申请"
                else -> "加入"
            }
            ViewJobBinder.prepareView(itemView.action)
            itemView.action.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // For a family the user has already joined, the button acts like a tap on the
                    // row and opens the detail screen.
                    if (family.status == 1) {
                        itemView.performClick()
                    } else {
                        FamilyReqJoinInDialog.requestJoin(it.context, family.fid) {
                            // After a successful request the status is set to 2 in place and only
                            // this row is rebound, so the label changes without a refetch.
                            if (it && family.status != 2) {
                                family.status = 2
                                adapter.notifyItemChanged(adapterPosition)
                            }
                        }
                    }
                }
                ViewJobBinder.bindJob(job, it)
            }
            ViewJobBinder.prepareView(itemView)
            itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    val dialog = IkLoadingDialog.Builder(itemView.context).build()
                    // The dialog is dismissed only once observeResult delivers a non-null result.
                    FamilyDetailActivity.gotoFamilyDetail(itemView.context, family.fid).observeResult { it?.run { LoadingDialogUtils.dismiss(dialog) } }
                }
                ViewJobBinder.bindJob(job, it)
            }
        }
    }
}
