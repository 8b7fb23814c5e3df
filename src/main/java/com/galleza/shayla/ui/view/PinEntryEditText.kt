/*
 * A numeric field for an entry code. The init block sets the input type and a length filter from
 * the declared maxLength. One text watcher then clears any error state and reports each change,
 * with a completeness flag, to the single listener set through setOnPinEnteredListener. setError
 * stores the flag and mirrors it into the activated state.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A digit field for a verification code of a fixed number of characters (android:maxLength,
 * 4 when unset); the listener hears every change and whether the code is complete.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Read from the raw android:maxLength attribute. The same value feeds both the length filter
     * and the completeness check, so the two always agree.
     */
    private val numChars: Int =
        attrs?.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_NUM_CHARS) ?: DEFAULT_NUM_CHARS

    /**
     * Only one listener is kept; a later call to setOnPinEnteredListener replaces the earlier one.
     */
    private var onPinEnteredListener: ((Boolean, CharSequence) -> Unit)? = null

    private var hasError = false

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(numChars))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text: CharSequence = s ?: ""
                // Any edit clears a shown error before the listener hears the new text.
                if (hasError) setError(false)
                // With numChars 4, "123" reports false and "1234" reports true.
                onPinEnteredListener?.invoke(text.length == numChars, text)
            }
        })
    }

    fun setOnPinEnteredListener(listener: (isComplete: Boolean, str: CharSequence) -> Unit) {
        onPinEnteredListener = listener
    }

    fun setError(error: Boolean) {
        hasError = error
        // The activated state is the only visible change made here for an error.
        isActivated = error
    }

    fun isError(): Boolean = hasError

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
        private const val DEFAULT_NUM_CHARS = 4
    }
}
