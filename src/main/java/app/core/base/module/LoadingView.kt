/*
 * Contract for a view that can show and hide a loading indicator.
 */
package app.core.base.module

interface LoadingView {
    fun show()

    fun hide()
}
