package app.crash

import i.r.a.b.a.j_2
import i.r.a.b.d.c

/** Adapts a Kotlin function to the listener interface [c]. */
internal class ResultConsumerA(private val block: (j_2) -> Unit) : c{
    /**
     * Hands each result to the wrapped function unchanged.
     */
    override fun c(p0: j_2) {
        this.block(p0)
    }
}
