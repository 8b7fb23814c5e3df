package app.crash

import u.m.g_2

/** Adapts a Kotlin function to the function interface [g_2]. */
internal class ResultMapper<T : Any, R>(private val block: (T) -> R) : g_2<T, R>{
    /**
     * Returns exactly what the wrapped function returns for the input.
     */
    override fun call(p0: T): R {
        return block(p0)
    }
}
