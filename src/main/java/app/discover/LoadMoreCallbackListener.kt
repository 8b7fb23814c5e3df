package app.discover

import i.r.a.b.a.j_2
import i.r.a.b.d.c

/**
 * Forwards each c call, with its layout, straight to callback.
 */
class LoadMoreCallbackListener(private val callback: (j_2) -> Unit) : c {
    override fun c(refreshLayout: j_2) {
        callback.invoke(refreshLayout)
    }
}
