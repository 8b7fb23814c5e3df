/*
 * A FrameLayout panel where the user picks one of eleven face parameters from a horizontal list
 * and tunes it with a 0..100 seek bar. setMixer must run first: it reads the stored bean into a
 * working copy and a baseline, builds the list and syncs the bar. Moving the bar writes the value
 * into the working bean at the selected level and pushes it to the VideoManager. Picking a list
 * item changes the level and re-reads the bar. saveBeauty persists the working bean, resetBeauty
 * swaps in fixed values, and sendBeautyChanges reports fields that differ from the baseline.
 */
package com.galleza.shayla.linkshayla.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beauty.ui.BeautyFaceAdapter
import app.match.store.MatchPrefs
import lib.common.core.utils.ui.screen.ScreenUtils
import app.device.util.layout.direction.RtlUtils
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautyFaceBean
import com.galleza.shayla.linkshayla.BeautySetResult
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.layout_view_face_options.view.*

class FaceOptionsView(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    // Working bean; its level chooses which field the seek bar edits. It is null until setMixer
    // runs, and while null the level counts as 0 and field writes are dropped.
    private var currentBeauty: BeautyFaceBean? = null
    // Baseline for sendBeautyChanges, set only in setMixer; resetBeauty does not touch it.
    private var defaultBeauty: BeautyFaceBean? = null
    private var optionsAdapter: BeautyFaceAdapter? = null

    // Receives live parameter updates. While null, edits change only the bean.
    private var mixer: VideoManager? = null

    // The layout is already inflated by init, so the views used below exist here.
    fun setMixer(mixer: VideoManager?) {
        this.mixer = mixer

        currentBeauty = MatchPrefs.getBeautyFace()
        defaultBeauty = MatchPrefs.getBeautyFace()

        // Runs after the reads above because the adapter is built with currentBeauty's level
        // preselected.
        initBeautyOptions()

        updateSeekBar()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_view_face_options, this)

        // onProgressChanged also fires when updateSeekBar sets progress to a new value, so
        // re-syncing the bar also re-pushes that value to the mixer.
        beauty_value.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seek_bar_beauty_value.text = "$progress"

                setBeautyValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {  }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun setBeautyValue(value: Int) {
        // Maps the bar's integer to a fraction, e.g. 35 becomes 0.35f.
        val progress = value * 1.0f / 100

        // Levels 0 and 1 go to setParamBeauty with channels 2 and 1. The rest go to
        // setParamFaceReshape, but not as level minus 2: level 4 sends 3, level 9 sends 9 and
        // level 10 sends 8. Levels outside 0..10 do nothing.
        when (currentBeauty?.level ?: 0) {
            0 -> {
                currentBeauty?.white = progress
                mixer?.setParamBeauty(2, progress)
            }
            1 ->  {
                currentBeauty?.smooth = progress
                mixer?.setParamBeauty(1, progress)
            }
            2 -> {
                currentBeauty?.thinFace = progress
                mixer?.setParamFaceReshape(0, progress)
            }
            3 -> {
                currentBeauty?.enlarge = progress
                mixer?.setParamFaceReshape(1, progress)
            }
            4 -> {
                currentBeauty?.nose = progress
                mixer?.setParamFaceReshape(3, progress)
            }
            5 -> {
                currentBeauty?.mouth = progress
                mixer?.setParamFaceReshape(4, progress)
            }
            6 -> {
                currentBeauty?.smallFace = progress
                mixer?.setParamFaceReshape(5, progress)
            }
            7 -> {
                currentBeauty?.chin = progress
                mixer?.setParamFaceReshape(6, progress)
            }
            8 -> {
                currentBeauty?.narrowFace = progress
                mixer?.setParamFaceReshape(7, progress)
            }
            9 -> {
                currentBeauty?.thinJaw = progress
                mixer?.setParamFaceReshape(9, progress)
            }
            10 -> {
                currentBeauty?.thinMandible = progress
                mixer?.setParamFaceReshape(8, progress)
            }
        }
    }

    // Indexed like the levels above; any other style gives an empty label.
    private fun getBeautyLabel(style: Int): String {
        return when (style) {
            0 -> context.getString(R.string.beauty_white)
            1 -> context.getString(R.string.beauty_smooth)
            2 -> context.getString(R.string.beauty_thin_face)
            3 -> context.getString(R.string.beauty_enlarge_eye)
            4 -> context.getString(R.string.beauty_nose)
            5 -> context.getString(R.string.beauty_mouth)
            6 -> context.getString(R.string.beauty_small_face)
            7 -> context.getString(R.string.beauty_chin)
            8 -> context.getString(R.string.beauty_narrow_face)
            9 -> context.getString(R.string.beauty_jaw)
            10 -> context.getString(R.string.beauty_cheek)
            else -> ""
        }
    }

    // INVISIBLE keeps the panel's layout space, unlike GONE.
    fun hide() {
        visibility = View.INVISIBLE
    }

    // The eleven list items differ only in level, 0..10, and all their values are zero; the edited
    // values live in currentBeauty.
    private fun initBeautyOptions() {
        val data = mutableListOf<BeautyFaceBean>()
        val bean0 = BeautyFaceBean(0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean1 = BeautyFaceBean(1, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean2 = BeautyFaceBean(2, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean3 = BeautyFaceBean(3, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean4 = BeautyFaceBean(4, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean5 = BeautyFaceBean(5, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean6 = BeautyFaceBean(6, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean7 = BeautyFaceBean(7, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean8 = BeautyFaceBean(8, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean9 = BeautyFaceBean(9, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        val bean10 = BeautyFaceBean(10, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)

        data.add(bean0)
        data.add(bean1)
        data.add(bean2)
        data.add(bean3)
        data.add(bean4)
        data.add(bean5)
        data.add(bean6)
        data.add(bean7)
        data.add(bean8)
        data.add(bean9)
        data.add(bean10)

        // The callback receives the selected item's level.
        optionsAdapter = BeautyFaceAdapter(
            context,
            currentBeauty?.level ?: 0,
            data
        ) {
            // If currentBeauty is null this assignment is skipped, and the bar falls back to level
            // 0 with progress 0.
            currentBeauty?.level = it

            updateSeekBar()
        }

        beauty_options?.apply {
            adapter = optionsAdapter
            layoutManager = LinearLayoutManager(this@FaceOptionsView.context, LinearLayoutManager.HORIZONTAL, false)
            // Puts a 12dp gap before every item but the first, on the right in RTL and on the left
            // otherwise.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    if (parent.getChildAdapterPosition(view) != 0) {
                        if (RtlUtils.isRtl()) {
                            outRect.set(0, 0, ScreenUtils.dpToPx(this@FaceOptionsView.context, 12f), 0)
                        }else {
                            outRect.set(ScreenUtils.dpToPx(this@FaceOptionsView.context, 12f), 0, 0, 0)
                        }
                    }
                }
            })
        }
    }

    fun resetBeauty() {
        // This local shadows the field of the same name, so the baseline stays what setMixer read.
        val defaultBeauty = BeautyFaceBean(0, 0.1f, 0.3F, 0.3F, 0.15F, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)

        currentBeauty = defaultBeauty

        // Saved at once, whereas bar edits are saved only through saveBeauty.
        MatchPrefs.saveBeautyFace(defaultBeauty)

        // Level is now 0, so the bar shows the level-0 field. The listener forwards it to the
        // mixer only if the progress value changes.
        updateSeekBar()

        // Moves the list's selection back to the first item, matching level 0.
        optionsAdapter?.updateSelected(0)
    }

    // Converts the fraction back to the bar's scale, cutting off any fraction, e.g. 0.3f gives 30.
    // Out-of-range levels leave the bar unchanged.
    private fun updateSeekBar() {
        when (currentBeauty?.level ?: 0) {
            0 -> beauty_value.progress = ((currentBeauty?.white ?: 0.0f) * 100).toInt()
            1 -> beauty_value.progress = ((currentBeauty?.smooth ?: 0.0f) * 100).toInt()
            2 -> beauty_value.progress = ((currentBeauty?.thinFace ?: 0.0f) * 100).toInt()
            3 -> beauty_value.progress = ((currentBeauty?.enlarge ?: 0.0f) * 100).toInt()
            4 -> beauty_value.progress = ((currentBeauty?.nose ?: 0.0f) * 100).toInt()
            5 -> beauty_value.progress = ((currentBeauty?.mouth ?: 0.0f) * 100).toInt()
            6 -> beauty_value.progress = ((currentBeauty?.smallFace ?: 0.0f) * 100).toInt()
            7 -> beauty_value.progress = ((currentBeauty?.chin ?: 0.0f) * 100).toInt()
            8 -> beauty_value.progress = ((currentBeauty?.narrowFace ?: 0.0f) * 100).toInt()
            9 -> beauty_value.progress = ((currentBeauty?.thinJaw ?: 0.0f) * 100).toInt()
            10 -> beauty_value.progress = ((currentBeauty?.thinMandible ?: 0.0f) * 100).toInt()
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    // Stores whatever currentBeauty holds at the time of the call, null included.
    fun saveBeauty() {
        MatchPrefs.saveBeautyFace(currentBeauty)
    }

    // Sends one result per field that differs from the baseline, as the seek bar's 0..100. The
    // level is never compared.
    // Nothing is sent unless both beans are set.
    fun sendBeautyChanges() {
        // Local copies let the null check smart-cast these mutable properties.
        val current = currentBeauty
        val default = defaultBeauty

        if (current != null && default != null) {
            if (current.white != default.white) {
                // Each result carries the "beautify" tag, the label for that level and the value
                // on the bar's scale.
                BeautySetResult("beautify", getBeautyLabel(0), (current.white * 100).toInt()).send()
            }

            if (current.smooth != default.smooth) {
                BeautySetResult("beautify", getBeautyLabel(1), (current.smooth * 100).toInt()).send()
            }

            if (current.thinFace != default.thinFace) {
                BeautySetResult("beautify", getBeautyLabel(2), (current.thinFace * 100).toInt()).send()
            }

            if (current.enlarge != default.enlarge) {
                BeautySetResult("beautify", getBeautyLabel(3), (current.enlarge * 100).toInt()).send()
            }

            if (current.nose != default.nose) {
                BeautySetResult("beautify", getBeautyLabel(4), (current.nose * 100).toInt()).send()
            }

            if (current.mouth != default.mouth) {
                BeautySetResult("beautify", getBeautyLabel(5), (current.mouth * 100).toInt()).send()
            }

            if (current.smallFace != default.smallFace) {
                BeautySetResult("beautify", getBeautyLabel(6), (current.smallFace * 100).toInt()).send()
            }

            if (current.chin != default.chin) {
                BeautySetResult("beautify", getBeautyLabel(7), (current.chin * 100).toInt()).send()
            }

            if (current.narrowFace != default.narrowFace) {
                BeautySetResult("beautify", getBeautyLabel(8), (current.narrowFace * 100).toInt()).send()
            }

            if (current.thinJaw != default.thinJaw) {
                BeautySetResult("beautify", getBeautyLabel(9), (current.thinJaw * 100).toInt()).send()
            }

            if (current.thinMandible != default.thinMandible) {
                BeautySetResult("beautify", getBeautyLabel(10), (current.thinMandible * 100).toInt()).send()
            }
        }
    }
}
