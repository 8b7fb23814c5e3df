/*
 * Swallows only the first value this instance ever receives; every later value goes to
 * onValueChanged.
 */
package app.viewmodel

import androidx.lifecycle.Observer

abstract class LiveDataObserver<T> : Observer<T> {
    private var ignoreFirst = false

    abstract fun onValueChanged(t: T)

    override fun onChanged(t: T) {
        if (!ignoreFirst) {
            ignoreFirst = true
            return
        }
        onValueChanged(t)
    }
}
