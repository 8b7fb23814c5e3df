package app.widget

import i.r.a.b.a.j_2
import i.r.a.b.d.c

/**
 * Forwards every c callback to the lambda with the same layout.
 */
class LoadMoreListener(val callback: (refreshLayout: j_2) -> Unit) : c {
    override fun c(refreshLayout: j_2) {
        callback(refreshLayout)
    }
}
