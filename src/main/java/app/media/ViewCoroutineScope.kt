package app.media

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * Scope kept on a view: the coroutines it launched are cancelled each time the view is detached
 * from its window, and the scope stays usable for the next attach.
 */
class ViewCoroutineScope(
    view: View,
    override val coroutineContext: CoroutineContext
) : CoroutineScope, View.OnAttachStateChangeListener {

    init {
        view.addOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        coroutineContext.cancelChildren()
    }
}
