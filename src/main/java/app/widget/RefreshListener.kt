package app.widget

import i.r.a.b.a.j_2
import i.r.a.b.d.a

/**
 * Forwards every b callback to the lambda with the same layout.
 */
class RefreshListener(val callback: (refreshLayout: j_2) -> Unit) : a {
    override fun b(refreshLayout: j_2) {
        callback(refreshLayout)
    }
}
