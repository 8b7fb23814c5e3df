package app.crash

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/** Adapts a Kotlin function to the listener interface [OnRefreshListener]. */
internal class ResultConsumerA(private val block: (RefreshLayout) -> Unit) : OnRefreshListener{
    /**
     * Hands each result to the wrapped function unchanged.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.block(refreshLayout)
    }
}
