/*
 * Asks the user to confirm a boost at the price from LikePriceStore, and plays an SVGA title
 * animation decoded from assets each time the dialog is shown. The boost button uses a press-dim
 * and release-restore touch pattern, and a release only counts if the finger never left the
 * button. A counted release sends a "comfirm" event, runs onBoost and dismisses. The overridden
 * dismiss sends "cancel" unless the confirmed flag is set, so every other way of closing is
 * reported as a cancel. The decode callback holds weak references, so a decode that finishes after
 * the dialog is gone does nothing.
 */
package com.galleza.shayla.card.dialog

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.card.CardBoostPopupClick
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import i.i.c.f2.like.ContextChecker
import i.i.c.f2.like.LikePriceStore
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import java.lang.ref.WeakReference

class BoostChargeDialog(
        context: Context,
        var onBoost: () -> Unit) : CommonDialog(context) {

    /**
     * Created in init, and loadSvga quietly does nothing while it is null.
     */
    private var svgaParser: SVGAParser? = null
    /**
     * True only while the confirm coroutine runs dismiss, so that dismiss skips the cancel event.
     */
    private var confirmed = false
    /**
     * Reset on each accepted press and set when a move leaves the button, which voids the next
     * release.
     */
    private var pressLeft = false

    init {
        setContentView(R.layout.dig_boost_charge)
        findViewById<TextView>(R.id.boost_charge_tip).text = ResourceUtil.getString(R.string.boost_charge_fmt, LikePriceStore.getBoostPrice())
        svgaParser = SVGAParser(context)
        findViewById<SVGAImageView>(R.id.svga_boost_charge_title).loops = 0

        val boostBtn: TextView = findViewById(R.id.btn_boost)

        try {
            ViewJobBinder.enableJob(boostBtn)
            boostBtn.setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (ClickGuard.isFastClick(view)) {
                            return@setOnTouchListener false
                        } else {
                            pressLeft = false
                            val job = GlobalScope.launch(Dispatchers.Main) {
                                boostBtn.alpha = 0.5f
                            }
                            ViewJobBinder.bindJob(job, view)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // A release after the finger left returns at once: with a 200-pixel-wide
                        // button, a move to x = 210 sets pressLeft, so the release does not boost.
                        if (pressLeft) return@setOnTouchListener false
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            boostBtn.alpha = 1f
                            // The flag is set before dismiss and cleared after it, so a later
                            // dismiss through another path still reports a cancel.
                            confirmed = true
                            CardBoostPopupClick("comfirm").send()
                            onBoost()
                            dismiss()
                            confirmed = false
                        }
                        ViewJobBinder.bindJob(job, view)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (motionEvent.x < 0 || motionEvent.x > view.width || motionEvent.y < 0 || motionEvent.y > view.height) {
                            pressLeft = true
                            boostBtn.alpha = 1f
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        boostBtn.alpha = 1f
                        return@setOnTouchListener false
                    }
                }
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Holding the dialog and image weakly lets a pending decode leave them free for garbage
     * collection.
     */
    private class SvgaLoadCallback(
            view: BoostChargeDialog,
            image: SVGAImageView?
    ) : SVGAParser.ParseCompletion {
        private val dialogRef = WeakReference(view)
        private val imageRef = WeakReference(image)
        override fun onComplete(videoItem: SVGAVideoEntity) {
            // The decode is ignored once the dialog's context is no longer alive or the dialog
            // reference has been cleared.
            if (!ContextChecker.isContextAlive(dialogRef.get()?.context)) return
            dialogRef.get() ?: return
            imageRef.get()!!.setVideoItem(videoItem)
            // The view jumps to the first frame before showTitleAndPlay makes it visible and
            // starts playback.
            imageRef.get()!!.stepToPercentage(0.0, false)
            dialogRef.get()?.showTitleAndPlay()

        }

        override fun onError() {}
    }

    private fun showTitleAndPlay() {
        findViewById<SVGAImageView>(R.id.svga_boost_charge_title)?.let {
            findViewById<SVGAImageView>(R.id.svga_boost_charge_title).visibility = View.VISIBLE
            findViewById<SVGAImageView>(R.id.svga_boost_charge_title).startAnimation()
        }
    }

    private fun loadSvga(svgaImageView: SVGAImageView, svgaAssetsPath: String) {
        try {
            val parser = svgaParser ?: return
            parser.decodeFromAssets(svgaAssetsPath, SvgaLoadCallback(this, svgaImageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decoding starts after the window is shown, so the title appears only when the callback
     * completes.
     */
    override fun show() {
        super.show()
        loadSvga(findViewById<SVGAImageView>(R.id.svga_boost_charge_title),"boost.svga")
    }

    /**
     * Animation is stopped before the window closes, and the cancel event follows the dismissal.
     */
    override fun dismiss() {
        findViewById<SVGAImageView>(R.id.svga_boost_charge_title).clearAnimation()
        findViewById<SVGAImageView>(R.id.svga_boost_charge_title).pauseAnimation()
        super.dismiss()
        if (!confirmed) {
            CardBoostPopupClick("cancel").send()
        }
    }
}
