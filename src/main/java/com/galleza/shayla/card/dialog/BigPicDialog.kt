/*
 * Shows one image, parsed from a URL string, in a dialog whose window fills the screen, with a
 * close button on top. The constructor sets the layout and full-size window first, then initView
 * fills the photo view and attaches a touch listener to the close button. That listener dims the
 * button on an accepted press and restores it on release, cancel or leaving its bounds. It
 * dismisses the dialog only when the release lands inside the button.
 */
package com.galleza.shayla.card.dialog

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView
import com.galleza.shayla.R
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.quavatro.ingkee.common.widget.photodraweeview.PhotoDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class BigPicDialog(context: Context, url: String) : CommonDialog(context) {

    private var imageUrl: String = url

    init {
        setContentView(R.layout.dig_bigpic)
        // Both dimensions are set to MATCH_PARENT so the picture can use the whole screen.
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setGravity(Gravity.CENTER)
        initView()
    }

    private fun initView() {
        val pic = findViewById<PhotoDraweeView>(R.id.iv_pic)
        pic.setPhotoUri(Uri.parse(imageUrl))

        val close: ImageView = findViewById(R.id.iv_close)

        try {
            ViewJobBinder.enableJob(close)
            // Returning true keeps this listener handling the rest of the gesture, while each
            // false return hands the event on to the view's own touch handling.
            close.setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A press that ClickGuard flags as a fast click is passed on without
                        // dimming.
                        if (ClickGuard.isFastClick(view)) {
                            return@setOnTouchListener false
                        } else {
                            val job = GlobalScope.launch(Dispatchers.Main) {
                                close.alpha = 0.5f
                            }
                            ViewJobBinder.bindJob(job, view)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // The release point is in view coordinates, so for a 48-pixel-wide button
                        // x = 50 or x = -1 counts as outside and the dialog stays open.
                        val inside = motionEvent.x >= 0 && motionEvent.x <= view.width && motionEvent.y >= 0 && motionEvent.y <= view.height
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            close.alpha = 1f
                            if (inside) dismiss()
                        }
                        ViewJobBinder.bindJob(job, view)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Leaving the bounds only restores the alpha, and no flag is kept, so
                        // sliding back in and releasing inside still dismisses.
                        if (motionEvent.x < 0 || motionEvent.x > view.width || motionEvent.y < 0 || motionEvent.y > view.height) {
                            close.alpha = 1f
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        close.alpha = 1f
                        return@setOnTouchListener false
                    }
                }
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }
    }
}
