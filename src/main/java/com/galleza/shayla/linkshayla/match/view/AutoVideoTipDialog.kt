/*
 * Shows a tip dialog whose turn-on button sends a MatchAutoClick event, runs the caller's turnOn
 * callback, then dismisses the dialog.
 */
package com.galleza.shayla.linkshayla.match.view

import android.content.Context
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.linkshayla.MatchAutoClick
import com.quavatro.ingkee.base.ui.dialog.CommonDialog

class AutoVideoTipDialog(context: Context, val turnOn: () -> Unit) : CommonDialog(context) {
    init {
        setContentView(R.layout.video_call_tip_modal)
        findViewById<TextView>(R.id.turn_on_auto_video).setOnClickListener {
            MatchAutoClick().send()
            turnOn.invoke()
            dismiss()
        }
    }
}
