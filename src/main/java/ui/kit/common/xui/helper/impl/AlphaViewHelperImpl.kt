/*
 * Holds only a weak reference to the target, so each method does nothing once the view has been
 * collected. The view passed as current decides the enabled and clickable checks, while the alpha
 * is always written to the target.
 */
package ui.kit.common.xui.helper.impl

import android.view.View
import ui.kit.common.xui.helper.AlphaViewHelper
import java.lang.ref.WeakReference

/**
 * Dims the view to half opacity while it is pressed or disabled, and restores full opacity
 * otherwise. Either effect can be switched off.
 */
class AlphaViewHelperImpl(target: View) : AlphaViewHelper {

    private val target = WeakReference(target)
    private var changeAlphaWhenPress = true
    private var changeAlphaWhenDisable = true
    private val normalAlpha = 1f
    private val pressedAlpha = 0.5f
    private val disabledAlpha = 0.5f

    override fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        this.changeAlphaWhenPress = changeAlphaWhenPress
    }

    override fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable
        // Applies the enabled state again at once, so turning the effect off on a disabled view
        // brings it back to alpha 1.
        target.get()?.let { onEnabledChanged(it, it.isEnabled) }
    }

    override fun onPressedChanged(current: View, pressed: Boolean) {
        val view = target.get() ?: return
        // While disabled, a press leaves the disabled alpha in place, or leaves the alpha
        // untouched if that effect is off. A pressed view that is not clickable stays at 1.
        if (current.isEnabled) {
            view.alpha = if (changeAlphaWhenPress && pressed && current.isClickable) pressedAlpha else normalAlpha
        } else if (changeAlphaWhenDisable) {
            view.alpha = disabledAlpha
        }
    }

    override fun onEnabledChanged(current: View, enabled: Boolean) {
        val view = target.get() ?: return
        view.alpha = if (changeAlphaWhenDisable && !enabled) disabledAlpha else normalAlpha
    }
}
