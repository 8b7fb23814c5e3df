/*
 * Makes a touched view behave like a button that opens the home task list in a web page. A press
 * dims alphaView to half opacity. Dragging outside the view's bounds, or a cancelled gesture,
 * restores full opacity, and the drag also sets pressLeft so the release is ignored. A release
 * that stayed inside restores opacity, opens the page with long click disabled, sends a
 * TaskClickTrack event and hides the arrow and the tips container. Press and release run in
 * main-thread coroutines, each handed with the touched view to ViewJobBinder.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.track.TaskClickTrack
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.network.H5Url
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Task tips touch listener
 */
class TaskTipsTouchListener(private val alphaView: View, private val fragment: LinkFragment) : View.OnTouchListener {
    private var pressLeft = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press rejected here is left unconsumed, so the view's own touch handling
                // receives it instead.
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                pressLeft = false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Change alpha value.
                    alphaView.alpha = 0.5f
                }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_UP -> {
                // pressLeft is set by an ACTION_MOVE outside the bounds, so releasing after
                // dragging away opens nothing.
                if (pressLeft) return false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Change alpha value.
                    alphaView.alpha = 1.0f

                    // Jump to task list.
                    WebKitParam(H5Url.URL_TASK.url + "home", true).apply {
                        canLongClick = false
                    }.let {
                        InKeWebActivity.openLinkNoLimit(fragment.context, it)
                    }
                    // TaskClickTrack
                    TaskClickTrack("home").send()

                    // Both lookups need the fragment's view to still exist when the coroutine
                    // runs, because requireView throws otherwise.
                    fragment.requireView()
                        .findViewById<ImageView>(R.id.iv_task_arrow_up).visibility = View.GONE
                    fragment.requireView()
                        .findViewById<ConstraintLayout>(R.id.task_tips_container).visibility =
                        View.GONE
                }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.x < 0F || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    // Out of range, alpha value changes to 1.0.
                    alphaView.alpha = 1.0f
                    return false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                alphaView.alpha = 1.0f
                return false
            }
        }
        return true
    }
}
