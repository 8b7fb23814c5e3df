/*
 * A horizontal sticker picker that starts from the sticker saved in MatchPrefs, lets the user tap
 * another, and passes the chosen sticker's loaded resource path to the VideoManager. setMixer
 * records the saved sticker as both the current choice and the baseline, then loads it. applyData
 * builds the adapter, whose tap callback changes currentSticker in place and loads that sticker.
 * sendStickerResult, persistSticker and resetSticker then report, store or clear the choice. Load
 * callbacks are posted to the main thread, and only a result whose id is still the current one
 * reaches the mixer.
 */
package com.galleza.shayla.linkshayla.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.R
import com.galleza.shayla.link.bean.StickerModel
import com.galleza.shayla.link.beautyres.BeautyStickerResManager
import com.galleza.shayla.linkshayla.BeautySetResult
import com.galleza.shayla.linkshayla.StickerOptionsAdapter
import com.quavatro.meelivevideo.VideoManager

import app.match.store.MatchPrefs
import lib.common.core.utils.ui.screen.ScreenUtils
import app.device.isRtl

import kotlinx.android.synthetic.main.layout_sticker_options.view.*

class StickerOptionsView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    private var adapter: StickerOptionsAdapter? = null
    private var mixer: VideoManager? = null
    // Baseline set in setMixer; sendStickerResult reports only when currentSticker differs from
    // it.
    private var originalSticker: StickerModel.StickerInfo? = null
    private var currentSticker: StickerModel.StickerInfo? = null
    // Used so that mixer.setSticker is called from the main thread.
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Change animations are then turned off, so item change notifications redraw in place
        // without the default change animation.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sticker_options, this)
        (sticker_options.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    fun sendStickerResult() {
        // A null choice means nothing was saved or picked, so nothing is sent.
        if (currentSticker != null && currentSticker != originalSticker) {
            val stickerInfo = currentSticker?.sticker_name ?: ""
            BeautySetResult("sticker", stickerInfo, 0).send()
        }
    }

    fun persistSticker() {
        MatchPrefs.saveStickerInfo(currentSticker)
    }

    fun resetSticker() {
        // The blank sticker has id 0, which is what the adapter is told to select.
        currentSticker = StickerModel.StickerInfo(0, "", "", "")
        MatchPrefs.saveStickerInfo(currentSticker)
        adapter?.selectStickerId(currentSticker?.sticker_id!!)
    }

    fun setMixer(mixer: VideoManager?) {
        this.mixer = mixer
        currentSticker = MatchPrefs.getStickerInfo()
        originalSticker = MatchPrefs.getStickerInfo()
        // With nothing saved, this loads id 0 with an empty url.
        loadSticker(currentSticker?.sticker_id ?: 0, currentSticker?.sticker_resource_url ?: "")
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.INVISIBLE
    }

    fun applyData(data: StickerModel?) {
        if (data != null) {
            // A new adapter is built on each call with the current id preselected, so setMixer
            // should run first. The second callback only starts a load and ignores its result.
            adapter = StickerOptionsAdapter(
                context,
                data.data?.stickers_info,
                currentSticker?.sticker_id ?: 0,
                { stickerId, url ->
                    val sticker = currentSticker
                        ?: StickerModel.StickerInfo(0, "", "", "").also { currentSticker = it }
                    sticker.sticker_id = stickerId
                    // The choice is stored by changing currentSticker in place. If currentSticker
                    // is null, a blank one is created first to hold the choice.
                    sticker.sticker_resource_url = url
                    // Called after the in-place update, so the id check in the load callback
                    // matches this pick.
                    loadSticker(stickerId, url)
                },
                { stickerId, url ->
                    BeautyStickerResManager.loadSticker(stickerId, url, 3) { _, _ -> }
                }
            )

            sticker_options.adapter = adapter
            sticker_options.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            sticker_options?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every item but the first gets a gap on its leading side
                    if (parent.getChildAdapterPosition(view) != 0)
                        // In right-to-left layouts the leading side is the right edge, so the 12dp
                        // gap goes into the right offset.
                        if (isRtl())
                            outRect.set(
                                0,
                                0,
                                ScreenUtils.dpToPx(context, 12f),
                                0
                            )
                        else
                            outRect.set(
                                ScreenUtils.dpToPx(context, 12f),
                                0,
                                0,
                                0
                            )
                }
            })
        }
    }

    private fun loadSticker(stickerId: Int, url: String) {
        BeautyStickerResManager.loadSticker(
            stickerId,
            url,
            3
        ) { id, path ->
            mainHandler.post {
                // This drops stale loads. If the user picks sticker 5 and then sticker 7, a late
                // result for 5 no longer matches 7 and is ignored. A null currentSticker compares
                // against 0.
                if (id == currentSticker?.sticker_id ?: 0) mixer?.setSticker(path, true)
            }
        }
    }

    fun updateProgress(stickerId: Int, progress: Int) {
        // Does nothing until applyData has created the adapter.
        adapter?.notifyProgress(stickerId, progress)
    }
}
