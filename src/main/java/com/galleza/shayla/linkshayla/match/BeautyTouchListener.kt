/*
 * Turns touches on a view into a press-and-release button that opens the fragment's beauty
 * settings dialog. A press dims the target to half opacity. Dragging outside the touched view, or
 * a cancel, restores the opacity and abandons the press. A release inside restores opacity, hides
 * the gender/country selector and shows the dialog. The dialog is created once, stored on the
 * fragment and reused, and its dismiss listener brings the selector back. Down and up work runs in
 * a main-thread coroutine handed to ViewJobBinder together with the view.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.linkshayla.BeautyClick
import com.galleza.shayla.linkshayla.BeautySettingDialog
import com.galleza.shayla.linkshayla.match.entity.BeautyDialogShowEvent
import com.galleza.shayla.linkshayla.match.view.LinkPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import de.greenrobot.event.EventBus

class BeautyTouchListener(val target: View, val fragment: LinkFragment) : View.OnTouchListener {
    /**
     * Set when a move leaves the view's bounds and reset on each down, so a drag-out cancels only
     * the current press.
     */
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false leaves the gesture unconsumed, so this listener gets none of its
                // later move or up events and the target is never dimmed.
                if (ClickGuard.fastClick(v)) return false
                pressLeft = false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 0.5F // dim view
                }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 1.0F // un-dim view
                    with(fragment) {
                        BeautyClick("home").send()
                        requireView().findViewById<LinearLayout>(R.id.select_gender_country).run {
                            visibility = View.INVISIBLE
                        }

                        if (beautyDialog == null) {
                            // Throws if the preview returns no video manager when the dialog is
                            // first built.
                            beautyDialog = BeautySettingDialog(activity as FragmentActivity, requireView().findViewById<LinkPreview>(R.id.link_preview).getVideoManager()!!)
                            beautyDialog?.setOnDismissListener {
                                requireView().findViewById<LinearLayout>(R.id.select_gender_country).run {
                                    visibility = View.VISIBLE
                                }
                            }
                        }
                        beautyDialog?.show()
                        // Posted on each show, including reuses of the existing dialog.
                        EventBus.getDefault().post(BeautyDialogShowEvent(true))
                    }
                }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_MOVE -> {
                // Coordinates are relative to v, so x = -3 or x = width + 1 counts as leaving, and
                // the following up is then skipped.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    target.alpha = 1.0F // un-dim view
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                target.alpha = 1.0F // un-dim view
                return false
            }
        }
        // Consuming the down keeps the following move and up events coming to this listener.
        return true
    }
}
