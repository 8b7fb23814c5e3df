/*
 * Shows a boost state as either a countdown progress bar or an idle icon, with a looping SVGA
 * sparkle while boosting. updateProgress is the entry point. It clamps and inverts the percentage,
 * picks the mode from remainTime, and then calls startBoost or stopBoost. Those two flip the
 * boosting flag, so repeated calls do nothing. startBoost asks the parser to load the sparkle
 * asset, and the parse callback plays it only if the view is still boosting.
 */
package com.galleza.shayla.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.galleza.shayla.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import i.i.c.f2.like.ContextChecker
import java.lang.ref.WeakReference

class BoostView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var parser: SVGAParser?
    private var boosting = false

    init {
        View.inflate(context, R.layout.card_boost_layout, this)
        parser = SVGAParser(context)
        findViewById<SVGAImageView>(R.id.boost_bling).loops = 0
    }

    fun loadSvga(svgaImageView: SVGAImageView, svgaAssetsPath: String) {
        try {
            parser?.parse(svgaAssetsPath, SvgaLoadCallback(this, svgaImageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun updateProgress(progress: Int, remainTime: Long) {
        // Clamps to 0..100 and then inverts, so the bar shows what remains: progress 95 gives 5,
        // which is shown as 10; 40 gives 60; 130 clamps to 100 and gives 0.
        val validProgress = if (progress < 0)
            0
        else if (progress > 100)
            100
        else
            progress
        val progressNew = 100 - validProgress

        // The mode is chosen by remainTime alone, so a positive time with progress 100 still shows
        // the bar, set to 0.
        if (remainTime > 0) {
            findViewById<ProgressBar>(R.id.boost_progress).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.boost_icon).visibility = View.INVISIBLE
            // Any remaining share below 10 is shown as 10 so the bar stays visible
            findViewById<ProgressBar>(R.id.boost_progress).progress = if (progressNew < 1) 0 else if (progressNew in 1..10) 10 else progressNew
            startBoost()
        } else {
            findViewById<ImageView>(R.id.boost_icon).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.boost_progress).visibility = View.INVISIBLE
            stopBoost()
        }
    }


    fun isBoosting(): Boolean {
        return boosting
    }

    private fun startBoost() {
        if (boosting) {
            return
        }

        loadSvga(findViewById(R.id.boost_bling), "small_boosting.svga")

        boosting = true
    }

    private fun stopBoost() {
        if (!boosting) {
            return
        }
        stopBling()
        boosting = false
    }

    private fun playBling() {
        val boostBling = findViewById<SVGAImageView>(R.id.boost_bling)
        boostBling?.let {
            boostBling.visibility = View.VISIBLE
            boostBling.startAnimation()
        }

    }

    private fun stopBling() {
        val boostBling = findViewById<SVGAImageView>(R.id.boost_bling)
        boostBling.clearAnimation()
        boostBling.stopAnimation()
        boostBling.visibility = View.INVISIBLE
    }

    /**
     * Holds the view and image weakly, so a parse that is still pending does not keep a detached
     * view alive; if the view has been collected, onComplete returns.
     */
    private class SvgaLoadCallback(view: BoostView, image: SVGAImageView): SVGAParser.ParseCompletion {
        private val viewRef = WeakReference<BoostView>(view)
        private val imageRef = WeakReference<SVGAImageView>(image)

        override fun onComplete(videoItem: SVGAVideoEntity) {

            val view = viewRef.get()

            if (!ContextChecker.isContextAlive(view?.context)) {
                return
            } else if(viewRef.get() == null) {
                return
            } else if (view?.isBoosting() != true) {
                return
            }

            (imageRef.get() as SVGAImageView).setVideoItem(videoItem)
            (imageRef.get() as SVGAImageView).stepToPercentage(0.0, false)
            viewRef.get()?.playBling()

        }

        /**
         * Parse failures are ignored and boosting stays true, so later updateProgress calls do not
         * request the asset again until stopBoost runs.
         */
        override fun onError() {

        }

    }
}
