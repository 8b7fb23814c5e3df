/*
 * A dialog that shows boost progress with a looping SVGA animation, a progress bar, a
 * remaining-time label and an OK button. show() asks SVGAParser to decode an asset, and the
 * SvgaLoadCallback then attaches the result and starts playback through startSvgaAnimation.
 * updateProgress feeds the bar and label and closes the dialog at completion. dismiss() stops the
 * animation before closing.
 */
package com.galleza.shayla.card.dialog

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.media.TimeFormatter
import app.base.android.ui.click.guard.ClickGuard
import i.i.c.f2.like.ContextChecker
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BoostingDialog(context: Context): CommonDialog(context), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private var svgaParser: SVGAParser? = null
    init {
        setContentView(R.layout.boosting_dialog)
        svgaParser = SVGAParser(context)
        // With loops at 0 the player keeps repeating, so onRepeat runs after every pass.
        findViewById<SVGAImageView>(R.id.svga_boosting).loops = 0
        findViewById<SVGAImageView>(R.id.svga_boosting).callback = object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
            }

            override fun onRepeat() {
                // Each repeat jumps to frame 12 and keeps playing, so after the first pass frames
                // before 12 are skipped.
                findViewById<SVGAImageView>(R.id.svga_boosting).stepToFrame(12, true)
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }
        // 添加button透明动画
        val btnOk = findViewById<TextView>(R.id.btn_ok)
        try {
            ViewJobBinder.track(btnOk)
            btnOk.setOnTouchListener(object : View.OnTouchListener {
                private val button: View = btnOk
                private val dialog = this@BoostingDialog
                // Set when the finger moves outside the button during a press and cleared on each
                // ACTION_DOWN, so a release after leaving neither restores alpha nor dismisses.
                private var pressLeft = false
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Returning false on a fast click means this listener gets no further
                            // events of that gesture.
                            if (ClickGuard.isFastClick(v)) return false
                            pressLeft = false
                            val job = GlobalScope.launch(Dispatchers.Main) { button.alpha = 0.5f }
                            // The job is bound to the view through ViewJobBinder, which was given
                            // the same button by track above.
                            ViewJobBinder.bindJob(job, v)
                        }

                        MotionEvent.ACTION_UP -> {
                            if (pressLeft) return false
                            // The alpha reset and dismiss run together on the main dispatcher, so
                            // releasing inside the button closes the dialog.
                            val job = GlobalScope.launch(Dispatchers.Main) { button.alpha = 1f; dialog.dismiss() }
                            ViewJobBinder.bindJob(job, v)
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // Event coordinates are relative to the button, so anything outside
                            // 0..width or 0..height counts as leaving it.
                            if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                                pressLeft = true
                                //手指移出view范围，取消点击效果
                                button.alpha = 1f
                                return false
                            }
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            //取消点击效果
                            button.alpha = 1f
                            return false
                        }
                    }
                    // Returning true consumes the event, so the rest of the gesture keeps reaching
                    // this listener.
                    return true
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        // Playback is stopped before the window closes so the looping animation does not keep
        // running.
        findViewById<SVGAImageView>(R.id.svga_boosting).clearAnimation()
        findViewById<SVGAImageView>(R.id.svga_boosting).stopAnimation()
        super.dismiss()
    }


    // load svga animation
    fun loadSvgaAsset(svgaImageView: SVGAImageView?,svgaAssetsPath:String){
        try {
            svgaParser?.decodeFromAssets(svgaAssetsPath, SvgaLoadCallback(this,svgaImageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the dialog and view weakly so a pending asset decode does not keep them alive.
     */
    class SvgaLoadCallback(dialog: BoostingDialog, view: SVGAImageView?) : SVGAParser.ParseCompletion {
        private val dialogRef = WeakReference<BoostingDialog>(dialog)
        private val viewRef = WeakReference<SVGAImageView?>(view)

        override fun onComplete(videoItem: SVGAVideoEntity) {
            // Gives up if the dialog's context is no longer alive.
            if (!ContextChecker.isContextAlive(dialogRef.get()?.context)) {
                return
            }
            if (dialogRef.get() == null) return
            viewRef.get()!!.setVideoItem(videoItem)
            // Rewinds to the first frame without playing, then the dialog starts playback.
            viewRef.get()!!.stepToPercentage(0.0, false)
            dialogRef.get()?.startSvgaAnimation()
        }

        override fun onError() {
        }
    }
    fun updateProgress(progress: Int, remainTime: Long) {
        // The incoming value is inverted for display. For example, 30 shows 70, 95 gives 5 and is
        // raised to 10, and 100 gives 0.
        var realProgress = 100 - progress
        findViewById<ProgressBar>(R.id.boosting_progress).progress = if (realProgress < 1) 0 else if (realProgress in 1..10) 10 else realProgress
        findViewById<TextView>(R.id.boost_remain_time).text = TimeFormatter.format(remainTime)
        // At 100 or more the dialog closes itself, but only if it is still showing.
        if (progress >= 100) {
            if (isShowing) dismiss()
        }
    }

    fun startSvgaAnimation() {
        if (findViewById<SVGAImageView>(R.id.svga_boosting) != null) {
            findViewById<SVGAImageView>(R.id.svga_boosting).visibility = View.VISIBLE
            findViewById<SVGAImageView>(R.id.svga_boosting).startAnimation()
        }
    }

    override fun show() {
        super.show()
        // The asset is decoded again on every show, after super.show() has attached the views.
        loadSvgaAsset(findViewById(R.id.svga_boosting),"boosting_dialog.svga")
    }
}
