package app.crash

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/** Adapts a Kotlin function to the listener interface [OnLoadMoreListener]. */
internal class ResultConsumerH(private val block: (RefreshLayout) -> Unit) :
    OnLoadMoreListener{
    /**
     * Forwards each result to the wrapped function as is.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.block(refreshLayout)
    }
}
