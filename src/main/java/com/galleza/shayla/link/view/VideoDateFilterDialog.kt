/*
 * Bottom dialog for picking an age range and a location scope, then handing them to the main-page
 * view model. The age bounds and location are read from dateSp once, when the dialog is built.
 * Until confirm is tapped, changes touch only the dialog's own fields, through AgeSliderListener
 * and the two check boxes. Confirm writes them back to dateSp, passes them to setFilter and
 * dismisses. After every change the age label and check states are redrawn from those fields.
 */
package com.galleza.shayla.link.view

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.shayla.view.BottomBaseDialog
import com.google.android.material.slider.RangeSlider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateFilterDialog(
    activity: FragmentActivity,
    private val mainPageViewModel: VideoDateMainPageViewModel
) : BottomBaseDialog(activity) {
    /**
     * The defaults 51 and 17 apply when nothing is stored, and updateAgeLabel treats these same
     * two values as the open ends of the range.
     */
    private var maxAge = VideoDateMainPageViewModel.dateSp.get("age_high", 51)
    private var minAge = VideoDateMainPageViewModel.dateSp.get("age_low", 17)
    /**
     * This dialog only ever sets "province" or "unlimited". Any other stored string leaves both
     * check boxes as the layout defines them.
     */
    private var location: String = VideoDateMainPageViewModel.dateSp.get("location", "province")

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_video_date_filter, parent)
        parent.findViewById<RangeSlider>(R.id.videoDateAgeSeekBar).apply {
            // The slider is seeded before the listener is attached, so this assignment never
            // reaches AgeSliderListener.
            values = listOf(minAge.toFloat(), maxAge.toFloat())
        }
        parent.findViewById<RangeSlider>(R.id.videoDateAgeSeekBar)
            .addOnChangeListener(AgeSliderListener(parent, this))

        parent.findViewById<TextView>(R.id.videoDateConfirm).apply {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                // Storage is written before setFilter so a later dialog instance starts from the
                // confirmed values. Closing without confirming leaves both storage and the filter
                // untouched.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    VideoDateMainPageViewModel.dateSp.put("age_high", false, maxAge)
                    VideoDateMainPageViewModel.dateSp.put("age_low", false, minAge)
                    VideoDateMainPageViewModel.dateSp.put("location", false, location)
                    mainPageViewModel.setFilter(minAge..maxAge, location)
                    dismiss()
                }
                ViewJobBinder.bind(job, view)
            }
        }

        parent.findViewById<CheckBox>(R.id.videoDateProvince).apply {
            ViewJobBinder.prepare(this)
            // A check box toggles itself before this listener runs. Re-applying the pair puts both
            // boxes back in step with location, even when the already-checked box is tapped.
            setOnClickListener { view ->
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    location = "province"
                    updateLocationChecks()
                }
                ViewJobBinder.bind(job, view)
            }
        }
        parent.findViewById<CheckBox>(R.id.videoDateUnlimited).apply {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    location = "unlimited"
                    updateLocationChecks()
                }
                ViewJobBinder.bind(job, view)
            }
        }
        updateAgeLabel()
        updateLocationChecks()
    }

    override fun isOutsideClickEnabled(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateLocationChecks() {
        parent.apply {
            when (location) {
                "province" -> {
                    findViewById<CheckBox>(R.id.videoDateUnlimited).isChecked = false
                    findViewById<CheckBox>(R.id.videoDateProvince).isChecked = true
                }
                "unlimited" -> {
                    findViewById<CheckBox>(R.id.videoDateUnlimited).isChecked = true
                    findViewById<CheckBox>(R.id.videoDateProvince).isChecked = false
                }
            }
        }
    }

    private fun updateAgeLabel() {
        val text = when {
            // For example, min 20 and max 51 give "20岁以上", min 17 and max 40 give "40岁以下", and min
            // 20 and max 40 give "20岁-40岁".
            maxAge == 51 && minAge == 17 -> "不限"
            maxAge == 51 && minAge != 17 ->
                "${minAge}岁以上"
            maxAge != 51 && minAge == 17 ->
                "${maxAge}岁以下"
            else -> "${minAge}岁-${maxAge}岁"
        }
        parent.findViewById<TextView>(R.id.videoDateAgeText).text = text
    }

    /**
     * Nested so it can write the dialog's private age fields directly.
     */
    class AgeSliderListener(private val layout: FrameLayout, private val dialog: VideoDateFilterDialog) : RangeSlider.OnChangeListener {

        override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
            // Ignores non-user changes, such as the corrective write to values below.
            if (!fromUser) return

            // Comparing against the previous high shows which thumb moved.
            val oldHigh = dialog.maxAge

            // The fallbacks only apply if the slider reports no values.
            dialog.maxAge = slider.values.maxOrNull()?.toInt()
                ?: 51
            dialog.minAge = slider.values.minOrNull()?.toInt()
                ?: 17

            // Keep the two thumbs at least one year apart
            if (dialog.maxAge == dialog.minAge) {
                // An unchanged max means the lower thumb was dragged up onto it, so min is pushed
                // down; otherwise max is pushed up. For example, with old max 30, dragging the
                // lower thumb to 30 gives 29..30, and dragging the upper thumb from 30 down onto a
                // min of 25 gives 25..26.
                if (dialog.maxAge == oldHigh) {
                    dialog.minAge--
                } else {
                    dialog.maxAge++
                }
                // The corrected pair is written back so the thumbs match the fields.
                layout.findViewById<RangeSlider>(R.id.videoDateAgeSeekBar).apply {
                    values = listOf(dialog.minAge.toFloat(), dialog.maxAge.toFloat())
                }
            }
            dialog.updateAgeLabel()
        }
    }
}
