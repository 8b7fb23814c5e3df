/*
 * Listener with empty default callbacks for showing, hiding and loading-state changes.
 */
package app.crash

abstract interface VisibilityListener {
    open fun onShow() {}
    open fun onHide() {}
    open fun onLoadingChanged(loading: Boolean) {}
}
