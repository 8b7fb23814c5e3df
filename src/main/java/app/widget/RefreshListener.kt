/*
 * Adapts a lambda to OnLoadMoreListener, passing the refresh layout each time loading more is
 * triggered.
 */
package app.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class RefreshListener(val callback: (refreshLayout: RefreshLayout) -> Unit) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        callback(refreshLayout)
    }
}
