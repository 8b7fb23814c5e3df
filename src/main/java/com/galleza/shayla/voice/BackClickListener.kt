/*
 * Handles the back button by reading which page the navigator flipper shows and acting on it on
 * the main thread. Fast repeat clicks are dropped, and the coroutine is bound to the clicked view.
 */
package com.galleza.shayla.voice

import android.view.View
import android.widget.LinearLayout
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindUI
import com.galleza.shayla.R
import com.galleza.shayla.voice.widget.ListenableViewFlipper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackClickListener(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val flipper = activity.findViewById<ListenableViewFlipper>(R.id.voice_navigator)
            // Page 0 closes the screen, page 2 goes back to recording
            when (flipper.displayedChild) {
                0 -> {
                    activity.finish()
                }
                2 -> {
                    // Reuses the back-to-record button's own click handling instead of repeating
                    // that logic here.
                    activity.findViewById<LinearLayout>(R.id.voice_back_record).performClick()
                }
            }
        }.bindUI(view)
    }
}
