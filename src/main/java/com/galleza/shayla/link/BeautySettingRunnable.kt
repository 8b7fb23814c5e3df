/*
 * Shows the activity's beauty settings panel and prepares its controls: the close button hides the
 * panel again, the enable checkbox starts checked, and six seek bars get default positions. Each
 * bar's listener turns its progress into a fraction of its max and passes it to
 * activity.videoManager as a beauty or face-reshape parameter. Three bars use listener classes
 * built from the activity, and the other three use inline listeners.
 */
package com.galleza.shayla.link

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindJob
import app.media.bindTo
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BeautySettingRunnable(private val activity: VideoLinkOne2OneActivity) : Runnable {
    override fun run() {
        activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.VISIBLE

        val imageView = activity.findViewById<ImageView>(R.id.link_beauty_setting_close)

        imageView.bindJob()
        // Closing only hides the panel; the controls keep their values. Clicks that ClickGuard
        // reports as fast are ignored.
        imageView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) { activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.GONE }.bindTo(it)
        }

        // The box is checked before its listener is attached, so this assignment is not delivered
        // to BeautyCheckListener.
        activity.findViewById<CheckBox>(R.id.enable_beauty).isChecked = true

        activity.findViewById<CheckBox>(R.id.enable_beauty).setOnCheckedChangeListener(BeautyCheckListener(activity))

        // Each default is a fraction of the bar's own max, truncated by toInt. With a max of 100,
        // the bars start at 66 for smooth, 86 for white, 100 for pink, 40 for redden, 54 for thin
        // and 32 for enlarge.
        activity.findViewById<SeekBar>(R.id.ratio_smooth).progress = (activity.findViewById<SeekBar>(R.id.ratio_smooth).max * 0.66f).toInt()
        // The listener is attached after the default is set, so setting the starting progress does
        // not reach it.
        activity.findViewById<SeekBar>(R.id.ratio_smooth).setOnSeekBarChangeListener(SmoothSeekListener(activity))

        activity.findViewById<SeekBar>(R.id.ratio_white).progress = (activity.findViewById<SeekBar>(R.id.ratio_white).max * 0.86f).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_white).setOnSeekBarChangeListener(WhiteSeekListener(activity))

        activity.findViewById<SeekBar>(R.id.ratio_pink).progress = (activity.findViewById<SeekBar>(R.id.ratio_pink).max * 1f).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_pink).setOnSeekBarChangeListener(PinkSeekListener(activity))


        activity.findViewById<SeekBar>(R.id.ratio_redden).progress = (activity.findViewById<SeekBar>(R.id.ratio_redden).max * 0.4f).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_redden).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                (progress.toFloat() / seekBar.max).run {
                    activity.videoManager?.setParamBeauty(3, this)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        activity.findViewById<SeekBar>(R.id.ratio_thin).progress = (activity.findViewById<SeekBar>(R.id.ratio_thin).max * 0.54f).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_thin).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                (progress.toFloat() / seekBar.max).run {
                    // Uses the same fraction, sent as face-reshape parameter 0; the enlarge bar
                    // below sends parameter 1.
                    activity.videoManager?.setParamFaceReshape(0, this)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        activity.findViewById<SeekBar>(R.id.ratio_enlarge).progress = (activity.findViewById<SeekBar>(R.id.ratio_enlarge).max * 0.32f).toInt()
        activity.findViewById<SeekBar>(R.id.ratio_enlarge).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                (progress.toFloat() / seekBar.max).run {
                    activity.videoManager?.setParamFaceReshape(1, this)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }
}
