package app.discover

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Adapts a lambda to OnLoadMoreListener; the callback, public here, receives the layout on every
 * load-more event.
 */
class RefreshCallbackAdapter(val callback: (RefreshLayout) -> Unit) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        callback.invoke(refreshLayout)
    }
}
