/*
 * Open subclass of LengthFilter capping text input at max characters.
 */
package modules.base.common.text.filter

import android.text.InputFilter

open class MaxLengthFilter(max: Int) : InputFilter.LengthFilter(max)
