package app.crash

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/** Adapts a Kotlin function to the listener interface [OnLoadMoreListener]. */
internal class ResultConsumerJ(private val block: (RefreshLayout) -> Unit) :
    OnLoadMoreListener{
    /**
     * Calls the wrapped function with each result, unchanged.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.block(refreshLayout)
    }
}
