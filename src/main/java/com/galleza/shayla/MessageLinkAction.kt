/*
 * Shows a bottom sheet with an audio action and a video action, each labelled from a matching
 * entry in items. onContentReady inflates the layout and wires the two action views and their tab
 * views. It then writes the labels. Tapping audio or video dismisses the sheet and passes 0 or 1
 * to action, while each tab only forwards its click through performClick. Every click is dropped
 * when ClickGuard reports a fast click, and the launched main-thread job is bound to the clicked
 * view.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galleza.shayla.http.ApiLinkFinancialItemBean
import com.galleza.shayla.view.BottomSheetDialog

import app.base.android.ui.click.guard.ClickGuard

import app.media.bindTo
import app.media.prepare as guard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * action receives 0 for audio and 1 for video; showCost decides whether cost text is added to the
 * labels.
 */
class MessageLinkAction(activity: FragmentActivity, private val items: List<ApiLinkFinancialItemBean>, private val showCost: Boolean, val action: (Int) -> Unit) : BottomSheetDialog(activity) {

    @SuppressLint("SetTextI18n")
    override fun onContentReady(content: FrameLayout) {

        View.inflate(hostActivity, R.layout.message_audio_video_item, content)
        // video and audio are lateinit, so they must be assigned here before the tab listeners or
        // the label loop read them, or those reads throw.
        video = content.findViewById(R.id.action_item_video)
        video.guard()
        video.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                action(1)
            }.bindTo(v)
        }
        val videoTab = content.findViewById<TextView>(R.id.action_item_video_tab)
        videoTab.guard()
        videoTab.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {
                // Forwarding through performClick reuses the video listener, so the fast-click
                // check and the dismiss-then-action order live in one place.
                video.performClick()
            }.bindTo(v)
        }
        audio = content.findViewById(R.id.action_item_audio)
        audio.guard()
        audio.setOnClickListener { v ->

            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                action(0)
            }.bindTo(v)

        }
        val audioTab = content.findViewById<TextView>(R.id.action_item_audio_tab)
        audioTab.guard()
        audioTab.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }

            GlobalScope.launch(Dispatchers.Main) {
                audio.performClick()
            }.bindTo(v)
        }
        // Only types 0 (audio) and 1 (video) are handled and other types are skipped; if several
        // items share a type, the last one processed sets the label.
        items.forEach {
            when (it.type) {
                0 -> {
                    // enable 0 appends the closed suffix. enable 1 with a positive cost appends
                    // the cost suffix when times is 0 or less and the free suffix otherwise, or
                    // just the name if showCost is false. For example, cost 20, times 0 and
                    // showCost true gives the name plus a suffix carrying 20. Any other enable
                    // value leaves the inflated label unchanged.
                    val name = if (it.enable == 0) {
                        it.name + "（对方已关闭接听）"
                    } else if (it.enable == 1 && it.cost > 0) {
                        if (showCost) if (it.times <= 0) it.name + "（${it.cost}金币/分钟）" else it.name + "（免费一分钟）" else it.name
                    } else if (it.enable == 1 && it.cost <= 0) {
                        if (showCost) it.name + "（免费）" else it.name
                    } else {
                        return@forEach
                    }
                    audio.text = name
                }
                1 -> {
                    val name = if (it.enable == 0) {
                        it.name + "（对方已关闭接听）"
                    } else if (it.enable == 1 && it.cost > 0) {
                        if (showCost) if (it.times <= 0) it.name + "（${it.cost}金币/分钟）" else it.name + "（免费一分钟）" else it.name
                    } else if (it.enable == 1 && it.cost <= 0) {
                        if (showCost) it.name + "（免费）" else it.name
                    } else {
                        return@forEach
                    }
                    video.text = name
                }
            }
        }

        useCancelView {
            setTextColor(resources.getColor(com.quavatro.meelivevideo.R.color.inke_color_100))
        }
    }

    private lateinit var video: TextView
    private lateinit var audio: TextView
    private var mCachedViews: HashMap<Int, View>? = null

    override fun clearCachedViews() {
        mCachedViews?.clear()
    }

    override fun onDestroyView() {
        // The parent teardown runs first, then the local view cache is emptied.
        super.onDestroyView()
        clearCachedViews()
    }

}
