package app.discover

import i.r.a.b.a.j_2
import i.r.a.b.d.a

/**
 * Forwards each b call, with its layout, straight to callback.
 */
class RefreshCallbackListener(private val callback: (j_2) -> Unit) : a {
    override fun b(refreshLayout: j_2) {
        callback.invoke(refreshLayout)
    }
}
