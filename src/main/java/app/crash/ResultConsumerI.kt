package app.crash

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/** Adapts a Kotlin function to the listener interface [OnRefreshListener]. */
internal class ResultConsumerI(private val block: (RefreshLayout) -> Unit) :
    OnRefreshListener{
    /**
     * Each result goes straight to the wrapped function.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.block(refreshLayout)
    }
}
