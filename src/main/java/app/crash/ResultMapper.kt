package app.crash

import rx.functions.Func1

/** Adapts a Kotlin function to the function interface [Func1]. */
internal class ResultMapper<T : Any, R>(private val block: (T) -> R) : Func1<T, R>{
    /**
     * Returns exactly what the wrapped function returns for the input.
     */
    override fun call(input: T): R {
        return block(input)
    }
}
