package app.crash

import i.r.a.b.a.j_2
import i.r.a.b.d.c

/** Adapts a Kotlin function to the listener interface [c]. */
internal class ResultConsumerI(private val block: (j_2) -> Unit) :
    c{
    /**
     * Each result goes straight to the wrapped function.
     */
    override fun c(p0: j_2) {
        this.block(p0)
    }
}
