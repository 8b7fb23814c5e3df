/*
 * Shows a bottom sheet with a charge view, a tips line and an animation decoded from the
 * boost.svga asset. Construction sets the layout, creates the parser and fills the views. The
 * decoded animation comes back through BoostSvgaCallback, which reaches the dialog only through
 * weak references and then reveals and starts the animation view. Dismissing stops that animation
 * before the sheet closes.
 */
package com.galleza.shayla.page.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.page.ChargeView
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import i.i.c.f2.like.ContextChecker
import java.lang.ref.WeakReference

class BoostQuickChargeDialog(
    context: Context,
    private var from: String,
    private var chargeNum: Int,
    private var tips: String
): IkSafeShowBottomSheetDialog(context) {

    /**
     * Created in init before initViews, because loadSvga calls it through a safe call and would
     * skip decoding if it were still null.
     */
    private var svgaParser: SVGAParser? = null

    init {
        setContentView(R.layout.dialog_boost_quick_charge)
        svgaParser = SVGAParser(context)
        initViews()
    }

    override fun dismiss() {
        findViewById<SVGAImageView>(R.id.view_boost).clearAnimation()
        findViewById<SVGAImageView>(R.id.view_boost).pauseAnimation()
        super.dismiss()
    }

    private fun initViews() {
        loadSvga(findViewById(R.id.view_boost), "boost.svga")
        findViewById<ChargeView>(R.id.view_charge).setChargeInfo(
            from = this.from,
            chargeNum = this.chargeNum
        )
        findViewById<TextView>(R.id.tv_add_friend_tips).text = tips
    }

    /**
     * Exceptions thrown while starting the decode are only printed, so a missing or bad asset
     * leaves the animation view hidden.
     */
    private fun loadSvga(svgaImageView: SVGAImageView?, svgaAssetsPath: String) {
        try {
            svgaParser?.decodeFromAssets(svgaAssetsPath, BoostSvgaCallback(this, svgaImageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showBoostView() {
        findViewById<SVGAImageView>(R.id.view_boost)?.let {
            it.visibility = View.VISIBLE
            findViewById<SVGAImageView>(R.id.view_boost).startAnimation()
        }
    }

    class BoostSvgaCallback(
        dialog: BoostQuickChargeDialog,
        view: SVGAImageView?
    ) : SVGAParser.ParseCompletion {

        /**
         * Weak references let the dialog and view be collected if decoding finishes after they are
         * gone; in that case onComplete returns early.
         */
        private val dialogRef = WeakReference(dialog)
        private val viewRef = WeakReference(view)

        override fun onComplete(videoItem: SVGAVideoEntity) {
            if (!ContextChecker.isContextAlive(dialogRef.get()?.context)) {
                return
            }

            dialogRef.get() ?: return

            viewRef.get()!!.setVideoItem(videoItem)
            // Shows the first frame before showBoostView makes the view visible and starts
            // playback.
            viewRef.get()!!.stepToPercentage(0.0, false)

            dialogRef.get()?.showBoostView()
        }

        override fun onError() {
        }

    }
}
