package app.crash

import i.r.a.b.a.j_2
import i.r.a.b.d.a

/** Adapts a Kotlin function to the listener interface [a]. */
internal class ResultConsumerJ(private val block: (j_2) -> Unit) :
    a{
    /**
     * Calls the wrapped function with each result, unchanged.
     */
    override fun b(p0: j_2) {
        this.block(p0)
    }
}
