package app.crash

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/** Adapts a Kotlin function to the listener interface [OnLoadMoreListener]. */
internal class ResultConsumerB(private val block: (RefreshLayout) -> Unit) :
    OnLoadMoreListener{
    /**
     * Passes each result straight on to the wrapped function.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.block(refreshLayout)
    }
}
