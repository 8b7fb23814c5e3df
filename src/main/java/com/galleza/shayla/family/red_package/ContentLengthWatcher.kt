/*
 * Caps the blessing text at 16 characters: input that runs longer is trimmed after each edit, and
 * a toast is shown.
 */
package com.galleza.shayla.family.red_package

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.shayla.R
import app.toast.ToastUtil

class ContentLengthWatcher(private val layout: FrameLayout) : TextWatcher {

    /**
     * Counted in chars of the Editable, so a 20-character paste is cut to its first 16 by
     * delete(16, 20).
     */
    private val maxLength = 16

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val length = s.length
        if (length > maxLength) {
            // detach while trimming so the edit does not trigger this watcher again
            layout.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).run {
                removeTextChangedListener(this@ContentLengthWatcher)
            }
            ToastUtil.show("最多输入16个字符")
            s.delete(maxLength, length)
            // Reattach only after the delete, so later edits are checked again.
            layout.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).run {
                addTextChangedListener(this@ContentLengthWatcher)
            }
        }
    }
}
