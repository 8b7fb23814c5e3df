/*
 * Hides the soft keyboard for the three input fields whenever the user presses on or drags over
 * the dialog's scroll area.
 */
package com.galleza.shayla.family.red_package

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.shayla.R
import com.galleza.shayla.hideKeyboard

class ContentTouchListener(private val layout: FrameLayout, private val dialog: RedPackageCreateDialog) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            dialog.requireContext().hideKeyboard(listOf(
                layout.findViewById<AppCompatEditText>(R.id.redPackageCreateContent),
                layout.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum),
                layout.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)
            ))
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls and
        // handles the touch itself.
        return false
    }
}
