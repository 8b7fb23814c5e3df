/*
 * Sets up a recommendation screen: onCreate obtains a RecommendViewModel, then onCreateView
 * inflates the layout, pads its top by the status bar height and calls setupPageLoad.
 * setupPageLoad hands the SinglePageLoadView to the view model, adds spacing to its RecyclerView
 * and initializes it with a two-column grid. It reads viewModel, so onCreate must run before the
 * view is built. When the view is destroyed, the cache map is cleared.
 */
package com.galleza.shayla.recommend

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.recommend.viewmodel.RecommendViewModel
import com.galleza.shayla.util.getViewStatusBarHeight
import com.quavatro.ingkee.common.widget.pageload.SinglePageLoadView
import lib.common.core.utils.ui.screen.ScreenUtils
import app.device.util.layout.direction.RtlUtils

/**
 * 推荐Fragment
 */
class RecommendFragment : BaseFragment() {
    private var viewModel: RecommendViewModel? = null
    private var pageLoadView: SinglePageLoadView? = null
    private val cache = hashMapOf<Any?, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(RecommendViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.rec_fragment_rec, container, false)
        //加上状态栏高度
        view.setPadding(view.paddingLeft, view.getViewStatusBarHeight(), view.paddingRight, view.paddingBottom)
        setupPageLoad(view)
        return view
    }

    fun setupPageLoad(root: View) {
        val layoutManager = GridLayoutManager(requireContext(), 2)
        pageLoadView = root.findViewById(R.id.singlePageLoadView)
        // The !! throws if the layout has no view with the id singlePageLoadView.
        viewModel?.setPageLoadView(pageLoadView!!)
        pageLoadView?.recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Item positions are in two columns, so an odd position is the second column. For
            // example, position 3 gets an 11dp gap on the left in left-to-right layouts and on the
            // right in right-to-left ones. Position 2 gets only the 11dp bottom gap.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 奇数位置的条目按布局方向设置水平间距，所有条目底部间距 11dp
                if (parent.getChildAdapterPosition(view) % 2 != 0) {
                    if (RtlUtils.isRtl()) {
                        outRect.set(0, 0, ScreenUtils.dpToPx(context, 11f), ScreenUtils.dpToPx(context, 11f))
                    } else {
                        outRect.set(ScreenUtils.dpToPx(context, 11f), 0, 0, ScreenUtils.dpToPx(context, 11f))
                    }
                } else {
                    outRect.set(0, 0, 0, ScreenUtils.dpToPx(context, 11f))
                }
            }
        })
        // The !! throws if onCreate has not yet set viewModel.
        pageLoadView?.initialize(layoutManager, viewModel!!)
        pageLoadView?.finishRefresh()

    }

    override fun clearViewCache() {
        cache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
