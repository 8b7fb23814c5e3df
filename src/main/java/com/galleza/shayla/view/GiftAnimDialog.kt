/*
 * Shows a full-height, undimmed dialog that plays a one-shot gift animation and then closes
 * itself. buildContentLayout inflates the layout, tints the container and builds slide and scale
 * animators for giftAnimImage. A main-thread coroutine starts those animators in one AnimatorSet,
 * and its end listener runs playFinishCallback and then dismisses the dialog. push2DialogQueue
 * queues the dialog by priority instead of showing it directly.
 */
package com.galleza.shayla.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.crash.QueueDialogBean
import base.screen.ScreenUtil
import com.galleza.shayla.DialogQueueManager
import com.galleza.shayla.R
import kotlinx.android.synthetic.main.gift_anim_dialog.view.*
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftAnimDialog(
        activity: FragmentActivity,
        private val image: String = "",
        private val playFinishCallback: (() -> Unit)? = null
): BottomBaseDialog(activity) {
    companion object {
        fun push2DialogQueue(image: String, priority: Int) {
            // The queued factory builds the dialog for the activity it is handed and wraps it in
            // an already-completed CompletableDeferred; dialogs queued this way get no
            // playFinishCallback.
            DialogQueueManager.enqueue(
                    QueueDialogBean(priority) { topActivity, _ ->
                        CompletableDeferred(GiftAnimDialog(topActivity, image))
                    }
            )
        }
    }

    override fun createHideAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)


    override fun createShowAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0f)
            // Dimming is turned off both by amount and by flag, so the black_40 background set in
            // buildContentLayout provides the shade instead.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val attributes = window.attributes
            attributes.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT

            // Width takes the smaller and height the larger screen dimension, so the window keeps
            // portrait proportions in either orientation: 1080x2340 and 2340x1080 both give a
            // window 1080 wide and 2340 high.
            val width = ScreenUtil.getScreenWidth(window.context)
            val height = ScreenUtil.getScreenHeight(window.context)
            attributes.width = if (width < height) width else height
            attributes.height = if (width < height) height else width

            window.attributes = attributes
        }
    }

    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.gift_anim_dialog, parent)

        parent.apply {
            if(image.isNotBlank()) {
                // The image stays hidden until the coroutine below makes it visible after 300 ms.
                giftAnimImage.visibility = View.INVISIBLE
                giftAnimImage.setImageURI(image)
            }

            parent.setBackgroundColor(parent.resources.getColor(R.color.black_40))

            // Starting at 0.7 matches the start value of scaleXF and scaleYF, so the image does
            // not jump when they begin.
            giftAnimImage.scaleX = 0.7F
            giftAnimImage.scaleY = 0.7F

            val screenHeight = ScreenUtil.getDisplayHeight(parent.context)

            // translationY is relative to the laid-out position: the image starts a full display
            // height below it, rises halfway, and transS later brings it back to 0.
            val transF = ObjectAnimator.ofFloat(giftAnimImage, "translationY", screenHeight.toFloat(), screenHeight / 2F)
            transF.duration = 300


            val transS = ObjectAnimator.ofFloat(giftAnimImage, "translationY", screenHeight / 2F, 0F)
            transS.duration = 300

            val scaleXF = ObjectAnimator.ofFloat(giftAnimImage, "scaleX", 0.7F, 1F)
            scaleXF.duration = 600

            val scaleYF = ObjectAnimator.ofFloat(giftAnimImage, "scaleY", 0.7F, 1F)
            scaleYF.duration = 600

            val scaleXS = ObjectAnimator.ofFloat(giftAnimImage, "scaleX", 1F, 0.7F)
            scaleXS.duration = 600

            val scaleYS = ObjectAnimator.ofFloat(giftAnimImage, "scaleY", 1F, 0.7F)
            scaleYS.duration = 600

            MainScope().launch {
                if(image.isNotBlank()) {
                    delay(300)
                    giftAnimImage.visibility = View.VISIBLE
                }

                // Slide up in two steps while the scale grows and shrinks back
                val animatorSet = AnimatorSet()
                animatorSet.play(transF)


                // Each after(delay) offsets that animator's start from the beginning of the set:
                // rise to mid 0-300 ms, grow 300-900, shrink 900-1500, final rise 1500-1800. The
                // set therefore ends at 1800 ms.
                animatorSet.play(transS).after(1500)
                animatorSet.play(scaleXF).with(scaleYF).after(300)
                animatorSet.play(scaleXS).with(scaleYS).after(900)

                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    // Fires after transS, the last animator, finishes; the callback runs before
                    // the dialog is dismissed.
                    override fun onAnimationEnd(animator: Animator) {
                        playFinishCallback?.invoke()
                        dismiss()
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
                animatorSet.start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
