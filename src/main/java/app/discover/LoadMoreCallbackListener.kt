package app.discover

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Bridges a lambda to OnRefreshListener so each refresh event forwards its RefreshLayout to the
 * callback.
 */
class LoadMoreCallbackListener(private val callback: (RefreshLayout) -> Unit) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        callback.invoke(refreshLayout)
    }
}
