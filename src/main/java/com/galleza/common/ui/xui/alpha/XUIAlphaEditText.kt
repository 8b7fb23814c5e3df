/*
 * EditText that passes each change of its enabled or pressed state to an AlphaViewHelper bound to
 * this view, after the platform has applied that change. Two setters give the helper its flags for
 * the disabled and pressed cases. All four methods reach the helper through one lazy getter, so
 * one instance serves the view.
 */
package com.galleza.common.ui.xui.alpha

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import ui.kit.common.xui.helper.AlphaViewHelper
import ui.kit.common.xui.helper.impl.AlphaViewHelperImpl

open class XUIAlphaEditText : AppCompatEditText {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private lateinit var alphaViewHelper: AlphaViewHelper
    /**
     * Creates the helper on first call, so it exists even if an override is invoked from a
     * superclass constructor before this class's initializers run.
     */
    private fun getAlphaViewHelper(): AlphaViewHelper {
        if (!::alphaViewHelper.isInitialized) {
            alphaViewHelper = AlphaViewHelperImpl(this)
        }
        return alphaViewHelper
    }

    fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable)
    }

    fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress)
    }

    override fun setEnabled(enabled: Boolean) {
        // Super runs first so the view already holds the new state when the helper reacts.
        super.setEnabled(enabled)
        getAlphaViewHelper().onEnabledChanged(this, enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        getAlphaViewHelper().onPressedChanged(this, pressed)
    }
}
