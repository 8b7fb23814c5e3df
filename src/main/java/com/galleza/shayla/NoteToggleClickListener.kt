/*
 * Toggles the voice-date note area on click. When the area is gone, it asks the view model for the
 * audio appointment copy text. Otherwise it plays a collapse animation whose end listener then
 * hides the area.
 */
package com.galleza.shayla

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NoteToggleClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val contentArea = fragment
                .requireView().findViewById<LinearLayout>(R.id.voiceDateNoteContentArea)

            if (contentArea.visibility == View.GONE) {
                fragment.getViewModelFor().getAudioAppointmentCopyWriting()
            } else {
                // The listener is attached right after the animation starts, still within this
                // main-thread block, so the end callback cannot fire before it is set.
                val am = AnimationUtils.loadAnimation(
                    fragment.activity, R.anim.voice_date_title_collapse
                )
                am?.also {
                    fragment.requireView()
                        .findViewById<LinearLayout>(R.id.voiceDateNoteContentArea)
                        .startAnimation(it)
                    it.setAnimationListener(NoteCollapseAnimationListener(fragment))
                }
            }
        }
        ViewJobBinder.bind(job, view)
    }
}
