package app.im.core

object KeyboardState {

    @Volatile
    var isShowing: Boolean = false
        private set

    fun setShowing(showing: Boolean) {
        isShowing = showing
    }

    fun setKeyboardShown(shown: Boolean) = setShowing(shown)
}
