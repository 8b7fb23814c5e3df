/*
 * Shows the phone number and collects a verification code through a PinEntryEditText. On creation
 * it inflates the layout and focuses the pin field after a 100 ms delay. It also sets the
 * countdown to 60 and clicks it once. setPhoneInfo then stores the callbacks. A completed pin goes
 * to onFinishInput, and later countdown clicks call onResendCode. Both callbacks start as null, so
 * a completed pin or a resend click before setPhoneInfo is ignored.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import app.device.KeyboardUtil
import com.galleza.shayla.R

class SmsCodeVerifyView(context: Context, attributeSet: AttributeSet) :
    BaseEditUserInfoView(context, attributeSet) {

    private var onFinishInput: ((String) -> Unit)? = null
    private var onResendCode: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_phone_login_v_code, this)
        val verifiedEditPin: PinEntryEditText = findViewById(R.id.edit_phone_login_verifycode)
        // Focusability is turned on and focus requested only after the 100 ms delay posted to the
        // field's queue.
        verifiedEditPin.postDelayed({
            verifiedEditPin.isFocusable = true
            verifiedEditPin.isFocusableInTouchMode = true
            verifiedEditPin.requestFocus()
        }, 100)
        verifiedEditPin.setOnClickListener {
            KeyboardUtil.showKeyboard(
                it.context,
                verifiedEditPin.findViewById<PinEntryEditText>(R.id.edit_phone_login_verifycode)
            )
        }
        verifiedEditPin.setOnPinEnteredListener { isComplete, str ->
            if (isComplete) {
                onFinishInput?.invoke(str.toString())
            }
        }
        findViewById<VerifyCodeCountDownTextView>(R.id.check_bind_count_down)
            .setTime(60)
        // This click happens before the listener below is set, so it cannot invoke onResendCode.
        findViewById<VerifyCodeCountDownTextView>(R.id.check_bind_count_down)
            .performClick()
        findViewById<VerifyCodeCountDownTextView>(R.id.check_bind_count_down)
            .setOnClickListener { onResendCode?.invoke() }
    }

    fun setPhoneInfo(phoneNum: String, areaCode: String, onFinishInput: (String) -> Unit, onResendCode: () -> Unit) {
        this.onFinishInput = onFinishInput
        this.onResendCode = onResendCode
        // For example, areaCode "44" and phoneNum "700" are shown as "+44 700".
        findViewById<TextView>(R.id.login_phone_num).text = "+$areaCode $phoneNum"
    }

    fun showKeyboard() {
        // The keyboard request is posted with the same 100 ms delay used for the initial focus.
        findViewById<PinEntryEditText>(R.id.edit_phone_login_verifycode).postDelayed({
            KeyboardUtil.showKeyboard(
                context,
                findViewById<PinEntryEditText>(R.id.edit_phone_login_verifycode)
            )
        }, 100)
    }

    fun setError() {
        findViewById<PinEntryEditText>(R.id.edit_phone_login_verifycode).setError(true)
    }

}
