package app.crash

import i.r.a.b.a.j_2
import i.r.a.b.d.a

/** Adapts a Kotlin function to the listener interface [a]. */
internal class ResultConsumerH(private val block: (j_2) -> Unit) :
    a{
    /**
     * Forwards each result to the wrapped function as is.
     */
    override fun b(p0: j_2) {
        this.block(p0)
    }
}
