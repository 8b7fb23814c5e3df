/*
 * Reacts to edits of the package count field by running the dialog's validation again and bolding
 * the field while it holds non-blank text; unlike GoldNumWatcher, it updates no total display.
 */
package com.galleza.shayla.family.red_package

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.shayla.R

class NumWatcher(private val layout: FrameLayout, private val dialog: RedPackageCreateDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        dialog.validateInput(true)
        layout.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum).run {
            paint.isFakeBoldText = s.isNotBlank()
        }
    }
}
