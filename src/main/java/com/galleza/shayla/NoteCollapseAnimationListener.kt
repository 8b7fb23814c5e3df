/*
 * Hides the fragment's voice-date note content area once a collapse animation ends, so the area
 * stays gone after playback; start and repeat events are ignored.
 */
package com.galleza.shayla

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

internal class NoteCollapseAnimationListener(
    private val fragment: DateUtilFragment
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        fragment
            .requireView().findViewById<LinearLayout>(R.id.voiceDateNoteContentArea)
            .visibility = View.GONE
    }
}
