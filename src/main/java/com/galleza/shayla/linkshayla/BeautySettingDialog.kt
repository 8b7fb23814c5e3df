/*
 * Builds a bottom-sheet panel with three tabs (filter, face beautification and sticker), and all
 * three option views get the same VideoManager at construction. The tab buttons send a
 * BeautyTabClick event and switch which option view is shown. Only the sticker tab slides the bar
 * and reset button down, and one flag makes sure each slide runs once per change. Stickers come
 * from the BeautyStickerResManager cache or, when it is empty, from a network request whose result
 * is cached there. A download watcher is added on show and removed on cancel, and cancelling also
 * saves and sends each view's state and posts BeautyDialogShowEvent(false).
 */
package com.galleza.shayla.linkshayla

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import lib.app.link.beauty.download.listener.ProgressWatcher
import com.galleza.shayla.R
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.link.beautyres.BeautyStickerResManager
import com.galleza.shayla.link.model.BeautyApiService
import com.galleza.shayla.linkshayla.match.entity.BeautyDialogShowEvent
import com.galleza.shayla.linkshayla.match.model.applyBeauty
import com.galleza.shayla.linkshayla.view.FaceOptionsView
import com.galleza.shayla.linkshayla.view.FilterOptionsView
import com.galleza.shayla.linkshayla.view.StickerOptionsView
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog
import com.quavatro.meelivevideo.VideoManager
import lib.common.core.utils.ui.screen.ScreenUtils
import app.util.ResourceUtil
import de.greenrobot.event.EventBus

class BeautySettingDialog(activity: FragmentActivity, mixer: VideoManager) :
    IkSafeShowBottomSheetDialog(activity!!) {

    /**
     * True while beauty_bg and the reset button sit shifted 20dp down for the sticker tab; it
     * stops showBeautyBar and hideBeautyBar from sliding twice in the same direction.
     */
    private var animating = false
    /**
     * Nullable copy of the constructor argument; resetOptionViews skips applyBeauty when it is
     * null.
     */
    private var mixer: VideoManager? = mixer
    /**
     * Main-looper handler that moves watcher callbacks onto the UI thread before they touch the
     * sticker view, whichever thread calls the watcher.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    init {
        setContentView(R.layout.layout_beauty_setting)

        // A dim amount of 0 leaves the content behind the sheet undimmed.
        window?.setDimAmount(0f)

        // Each tab button sends its tab name for tracking before switching; the indexes passed to
        // selectTab are 0 for filter, 1 for beautify and 2 for sticker.
        findViewById<ImageView>(R.id.btn_filter).setOnClickListener {
            BeautyTabClick("filter").send()
            selectTab(0)
        }
        findViewById<ImageView>(R.id.btn_beauty).setOnClickListener {
            BeautyTabClick("beautify").send()
            selectTab(1)
        }
        findViewById<ImageView>(R.id.btn_sticker).setOnClickListener {
            BeautyTabClick("sticker").send()
            selectTab(2)
        }
        findViewById<ImageView>(R.id.reset_beauty).setOnClickListener {
            // Reset runs only after the user confirms in the warning dialog; the cancel action
            // does nothing.
            WarningTipsDialog(
                context,
                ResourceUtil.getString(R.string.beauty_reset_tips),
                {
                    BeautyResetClick().send()
                    resetOptionViews()
                },
                {}, confirmText = ResourceUtil.getString(R.string.btn_confirm),
                cancelText = ResourceUtil.getString(R.string.btn_cancel)
            ).show()
        }
        // Runs only on cancel. Each view first saves its own state, then releaseOptionViews sends
        // the results and the event reports the panel as closed. The watcher added in the show
        // listener is removed here, pairing the two.
        setOnCancelListener {
            findViewById<FaceOptionsView>(R.id.face_options_view).saveBeauty()
            findViewById<FilterOptionsView>(R.id.filter_options_view).saveEntity()
            findViewById<StickerOptionsView>(R.id.sticker_options_view).persistSticker()
            releaseOptionViews()
            EventBus.getDefault().post(BeautyDialogShowEvent(false))
            BeautyStickerResManager.removeWatcher(listener)
        }
        setOnShowListener {
            BeautyStickerResManager.addWatcher(listener)
        }
        // The three option views share one mixer; the dialog then loads stickers and opens on the
        // beautify tab, index 1.
        this.findViewById<FilterOptionsView>(R.id.filter_options_view).setMixer(mixer)
        findViewById<StickerOptionsView>(R.id.sticker_options_view).setMixer(mixer)
        findViewById<FaceOptionsView>(R.id.face_options_view).setMixer(mixer)
        initStickerOptions()
        selectTab(1)
    }

    /**
     * Marks one button selected, shows its option view and hides the other two. Index 2 slides the
     * bar down, while 0 and 1 slide it back up. Any other index changes nothing.
     */
    private fun selectTab(tab: Int) {
        when (tab) {
            0 -> {
                findViewById<ImageView>(R.id.btn_filter).isSelected = true
                findViewById<ImageView>(R.id.btn_beauty).isSelected = false
                findViewById<ImageView>(R.id.btn_sticker).isSelected = false
                findViewById<FilterOptionsView>(R.id.filter_options_view).show()
                findViewById<FaceOptionsView>(R.id.face_options_view).hide()
                findViewById<StickerOptionsView>(R.id.sticker_options_view).hide()
                hideBeautyBar()
            }
            1 -> {
                findViewById<ImageView>(R.id.btn_filter).isSelected = false
                findViewById<ImageView>(R.id.btn_beauty).isSelected = true
                findViewById<ImageView>(R.id.btn_sticker).isSelected = false
                findViewById<FilterOptionsView>(R.id.filter_options_view).hide()
                findViewById<FaceOptionsView>(R.id.face_options_view).show()
                findViewById<StickerOptionsView>(R.id.sticker_options_view).hide()
                hideBeautyBar()
            }
            2 -> {
                findViewById<ImageView>(R.id.btn_filter).isSelected = false
                findViewById<ImageView>(R.id.btn_beauty).isSelected = false
                findViewById<ImageView>(R.id.btn_sticker).isSelected = true
                findViewById<FilterOptionsView>(R.id.filter_options_view).hide()
                findViewById<FaceOptionsView>(R.id.face_options_view).hide()
                findViewById<StickerOptionsView>(R.id.sticker_options_view).show()
                showBeautyBar()
            }
        }
    }

    /**
     * currentSticker is read on each construction, so a list fetched by an earlier dialog is
     * applied at once without a request.
     */
    private fun initStickerOptions() {
        val stickerRes = BeautyStickerResManager
        if (stickerRes.currentSticker != null) {
            findViewById<StickerOptionsView>(R.id.sticker_options_view)
                .applyData(stickerRes.currentSticker)
        } else {
            // No cached sticker list yet: fetch it and cache the result
            RetrofitManager.requestCatching(
                BeautyApiService::class.java,
                {
                    getStickersList()
                },
                {
                    // Stored before applying, so any dialog built afterwards takes the cached
                    // branch.
                    BeautyStickerResManager.currentSticker = it
                    findViewById<StickerOptionsView>(R.id.sticker_options_view).applyData(it)
                },
                errorBlock = {

                }
            )
        }
    }

    /**
     * Resets the filter, sticker and face views in that order, then calls applyBeauty with the
     * mixer; with a null mixer only the views are reset.
     */
    private fun resetOptionViews() {
        findViewById<FilterOptionsView>(R.id.filter_options_view).resetFilter()
        findViewById<StickerOptionsView>(R.id.sticker_options_view).resetSticker()
        findViewById<FaceOptionsView>(R.id.face_options_view).resetBeauty()
        mixer?.let {
            applyBeauty(it)
        }
    }

    /**
     * Acts only when the flag says the bar is down: it animates beauty_bg and the reset button
     * from 20dp back to 0 over 500 ms and clears the flag. Calls from tab 0 or 1 while the bar is
     * already up do nothing.
     */
    private fun hideBeautyBar() {
        if (animating) {
            val beautyAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<View>(R.id.beauty_bg),
                    "translationY",
                    ScreenUtils.dpToPx(context, 20f).toFloat(),
                    0f
                )
            beautyAnimator.duration = 500
            beautyAnimator.start()
            val resetAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.reset_beauty),
                    "translationY",
                    ScreenUtils.dpToPx(context, 20f).toFloat(),
                    0f
                )
            resetAnimator.duration = 500
            resetAnimator.start()
            animating = false
        }
    }

    /**
     * Mirror of hideBeautyBar: when the bar is up, it slides both views down by 20dp over 500 ms
     * and sets the flag, so repeated sticker-tab clicks leave the bar in place.
     */
    private fun showBeautyBar() {
        if (!animating) {
            val beautyAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<View>(R.id.beauty_bg),
                    "translationY",
                    0f,
                    ScreenUtils.dpToPx(context, 20f).toFloat()
                )
            beautyAnimator.duration = 500
            beautyAnimator.start()
            val resetAnimator =
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.reset_beauty),
                    "translationY",
                    0f,
                    ScreenUtils.dpToPx(context, 20f).toFloat()
                )
            resetAnimator.duration = 500
            resetAnimator.start()
            animating = true
        }
    }

    /**
     * Called from the cancel listener after the save calls; each view sends its own result.
     */
    private fun releaseOptionViews() {
        findViewById<FilterOptionsView>(R.id.filter_options_view).sendResult()
        findViewById<StickerOptionsView>(R.id.sticker_options_view).sendStickerResult()
        findViewById<FaceOptionsView>(R.id.face_options_view).sendBeautyChanges()
    }

    /**
     * Declared after the init block, but the init lambdas only read it on show or cancel, after
     * construction has finished, so they never see it uninitialized.
     */
    private val listener = object : ProgressWatcher {
        override fun onProgress(index: Int, progress: Int) {
            // Values of 100 are skipped here because onComplete reports completion, so the view
            // gets 100 once; for example, onProgress(3, 100) posts nothing.
            if (progress < 100) {
                mainHandler.post { findViewById<StickerOptionsView>(R.id.sticker_options_view).updateProgress(index, progress) }
            }
        }

        override fun onComplete(index: Int) {
            // Posted through the same main handler as onProgress, so it runs after progress
            // updates already posted for that index.
            mainHandler.post { findViewById<StickerOptionsView>(R.id.sticker_options_view).updateProgress(index, 100) }
        }
    }
}
