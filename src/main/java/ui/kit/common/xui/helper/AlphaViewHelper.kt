/*
 * Callbacks a view forwards so its alpha can follow its pressed and enabled states.
 */
package ui.kit.common.xui.helper

import android.view.View

interface AlphaViewHelper {

    fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean)

    fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean)

    fun onPressedChanged(current: View, pressed: Boolean)

    fun onEnabledChanged(current: View, enabled: Boolean)
}
