package com.galleza.shayla.riskcontrol.phone

import android.content.Context
import android.util.AttributeSet
import com.galleza.shayla.ui.view.VerifyCodeCountDownTextView

/**
 * The "get code" label of the phone check: the verification-code countdown, which the dialog also
 * enables only for a full phone number and resets when the request fails.
 */
class PhoneAuthCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : VerifyCodeCountDownTextView(context, attrs, defStyleAttr) {

    fun setEnable(enable: Boolean) {
        isEnabled = enable && !isCounting()
    }

    fun reset() = stop()
}
