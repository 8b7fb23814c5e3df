package com.galleza.shayla.message

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.shayla.FriendListActivity
import com.galleza.shayla.ImCenter
import com.galleza.shayla.R
import com.galleza.shayla.StrategyStatus
import com.galleza.shayla.http.ApiUserIntimacyListBean
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.view.ShaylaListEmptyView
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.network.RetrofitManager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.IntimacyService
import app.media.ViewJobBinder
import lib.app.core.service.PresentService
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.net.result.ApiResult
import app.net.result.RequestFailure

class MessageFragment : BaseFragment() {

    inner class RefreshIntimacyList(
        private val refreshLayout: RefreshLayout,
        private val emptyView: ShaylaListEmptyView
    ) {
        suspend fun CoroutineScope.refresh() {
            val intimacyList = requestIntimacyList()
            // Runs on every outcome, including a failed request, and on the caller's dispatcher
            // rather than Main.
            refreshLayout.finishRefresh()

            if (intimacyList == null) {
                // View updates are launched on Main as children of the receiver scope, so
                // cancelling that scope also drops them.
                launch(Dispatchers.Main) {
                    emptyView.visibility = View.VISIBLE
                    intimacyAdapter.setData(emptyList())
                }
                return
            }

            val result = mutableListOf<ConversationEntity>()
            intimacyList.forEach {
                // Ids with no conversation from ImCenter are dropped, so a non-empty response can
                // still end in the empty state.
                ImCenter.instance.getConversation(it)?.run {
                    result.add(this)
                }
            }

            if (result.isEmpty()) {
                launch(Dispatchers.Main) {
                    emptyView.visibility = View.VISIBLE
                    intimacyAdapter.setData(emptyList())
                }
                return
            }

            launch(Dispatchers.Main) {
                // INVISIBLE rather than GONE keeps the empty view's space in the layout.
                emptyView.visibility = View.INVISIBLE
                intimacyAdapter.setData(result)
            }
        }
    }

    private fun requestIntimacyList(): List<String>? {
        val mapper = { resp: ApiResult<ApiUserIntimacyListBean> ->
            resp.data()?.list?.map {
                it.userId.toString()
            }
        }

        return RetrofitManager.request(
            IntimacyService::class.java,
            { fetchIntimacyList() },
            mapper,
            onError = { _: Exception -> null },
            failureClass = RequestFailure::class.java
        )
    }

    object OnPresentError : (Exception) -> Unit {
        override fun invoke(it: Exception) {
            // errors are ignored
        }
    }

    object OnPresentAction {
        suspend operator fun invoke(action: PresentService) = action.request()
    }

    object OnResumeStatus : (StrategyStatus) -> Unit {
        override fun invoke(status: StrategyStatus) {
            Logger.d("refresh from resume.".toLogMessage())
        }
    }

    class OnRefreshStatus(private val layout: RefreshLayout) : (StrategyStatus) -> Unit {
        override fun invoke(status: StrategyStatus) {
            layout.finishRefresh(0)
        }
    }

    class PageSelectListener(
        private val view: View
    ) : SmartTabLayout.OnTabClickListener {
        override fun onTabClicked(position: Int) {
            view.findViewById<ViewPager>(R.id.messageViewPager).currentItem = position
        }
    }

    object TabItemFactory : SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            return MessageTabItem(container.context).apply {
                // position indexes tabTitles() directly, so it must stay below that list's size.
                setText(tabTitles()[position])
            }
        }
    }

    object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return UninitializedViewModelFactory()
        }
    }

    class UninitializedViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Always throws, so no ViewModel can be created through this factory.
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    inner class TitleBarClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A fast repeated click returns here without launching anything.
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                FriendListActivity.Launcher(requireActivity()).launch()
            }
            ViewJobBinder.bind(job, v)
        }
    }
}
