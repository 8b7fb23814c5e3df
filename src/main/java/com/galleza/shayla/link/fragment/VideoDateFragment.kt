/*
 * Lists the users open for a video date in a two-column grid with pull-to-refresh and load-more,
 * and lets a user whose gender is 0 turn her own dating on or off. The view model does the
 * loading: the fragment asks for page 1 on start and on refresh, and for the next page on
 * load-more. It then applies each (append, users) pair to the adapter and stops both spinners.
 * Whether more pages exist toggles load-more, and the second value of the date status pair becomes
 * the switch's label.
 */
package com.galleza.shayla.link.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.link.VideoDateDetailActivity
import com.galleza.shayla.link.VideoDateSettingActivity
import com.galleza.shayla.link.model.VideoAppointmentInfoBean
import com.galleza.shayla.link.view.VideoDateFilterDialog
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The users open for a video date, with their filter; a woman also switches her own dating on and
 * off here.
 */
class VideoDateFragment : BaseFragment() {

    private val viewModel: VideoDateMainPageViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private val adapter = DateUserAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any gender other than 0, or no cached user at all, counts as a boy: null != 0 is true,
        // so the switch below stays hidden.
        viewModel.isBoy = UserModelRepositoryGlue.getInstance().user?.gender != 0
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.videoDateRefreshLayout)
        view.findViewById<RecyclerView>(R.id.videoDateList).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@VideoDateFragment.adapter
        }
        refreshLayout.setOnRefreshListener { viewModel.loadFirst(1) }
        refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        view.findViewById<View>(R.id.videoDateFilter).setOnClickListener {
            VideoDateFilterDialog(requireActivity(), viewModel).show()
        }
        view.findViewById<TextView>(R.id.videoDateSwitch).apply {
            isVisible = !viewModel.isBoy
            setOnClickListener {
                viewModel.toggleDate { code, msg ->
                    if (code == 101002) VideoDateSettingActivity.Launcher().start(context) else ToastUtil.show(msg)
                }
            }
        }
        viewModel.dateStatus.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.videoDateSwitch).text = it.second
        }
        // Both finish calls run whatever started the load, since the same stream answers refresh
        // and load-more.
        viewModel.data.observe(viewLifecycleOwner) { (append, users) ->
            adapter.setUsers(append, users)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
        viewModel.hasMore.observe(viewLifecycleOwner) { refreshLayout.setEnableLoadMore(it) }
        viewModel.getDateStatus()
        viewModel.loadFirst(1)
    }

    /**
     * setUsers replaces the whole list unless append is true, then rebinds every row with
     * notifyDataSetChanged, since no finer change is reported.
     */
    private class DateUserAdapter : RecyclerView.Adapter<DateUserHolder>() {
        private val users = ArrayList<VideoAppointmentInfoBean>()

        fun setUsers(append: Boolean, data: List<VideoAppointmentInfoBean>) {
            if (!append) users.clear()
            users.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DateUserHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_date, parent, false))

        override fun onBindViewHolder(holder: DateUserHolder, position: Int) = holder.bind(users[position])

        override fun getItemCount() = users.size
    }

    private class DateUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up on every bind; a click opens the detail screen with the bound bean.
         */
        fun bind(bean: VideoAppointmentInfoBean) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.videoDateCover).setImageURI(bean.cover)
            itemView.findViewById<TextView>(R.id.videoDateName).text = bean.user.nick
            itemView.findViewById<TextView>(R.id.videoDateInfo).text =
                itemView.context.getString(R.string.video_date_item_info, bean.age, bean.price)
            itemView.setOnClickListener { VideoDateDetailActivity.ActivityLauncher().start(it.context, bean) }
        }
    }
}
