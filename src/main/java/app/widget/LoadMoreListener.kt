/*
 * Adapts a lambda to the smart refresh layout's OnRefreshListener, passing the layout on each
 * refresh event.
 */
package app.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class LoadMoreListener(val callback: (refreshLayout: RefreshLayout) -> Unit) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        callback(refreshLayout)
    }
}
