/*
 * Reacts to edits of the total gold field: it bolds the text while the text is non-blank, runs the
 * dialog's validation again and copies the parsed amount into the total display.
 */
package com.galleza.shayla.family.red_package

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.shayla.R

class GoldNumWatcher(private val layout: FrameLayout, private val dialog: RedPackageCreateDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        layout.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).run {
            paint.isFakeBoldText = s.isNotBlank()
        }
        dialog.validateInput(false)
        // Parsing normalizes the text, so "007" shows as 7, while empty or non-numeric input shows
        // 0.
        layout.findViewById<TextView>(R.id.redPackageCreateTotalGold).text = try {
            s.toString().toInt().toString()
        } catch (e: NumberFormatException) {
            0.toString()
        }
    }
}
