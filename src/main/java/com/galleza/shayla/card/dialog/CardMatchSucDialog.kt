/*
 * Shows a full-screen, non-cancelable match-success dialog that plays a one-shot SVGA animation,
 * then fades in a tips text and slides up a send view. The constructor sets up the window and
 * starts decoding the asset; SvgaLoadCallback receives the decoded animation, fills two avatar
 * slots and starts playback. The SVGA finish callback then triggers the entry animations. The
 * dialog is its own LifecycleOwner, moved to RESUMED on attach and DESTROYED on detach, and the
 * user observer and close-button coroutines are bound to it.
 */
package com.galleza.shayla.card.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.galleza.shayla.R
import com.galleza.shayla.formatLog
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.track.MatchCardSucCloseClick
import com.galleza.shayla.card.view.MatchSucSendView
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import i.i.c.f2.like.ContextChecker
import app.media.bindClickNeedLife
import app.media.bindLifecycleOwner
import app.log.Logger
import app.image.ImageLoader
import app.login.LoginManager
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * userInfo supplies the nick for the tips text, the portrait for the avatar_1 slot and the data
 * for the send view.
 */
class CardMatchSucDialog(context: Context, var userInfo: CardInfo.CardUserInfo?) :
        CommonDialog(context), LifecycleOwner {
    /**
     * Its state changes only in onAttachedToWindow and onDetachedFromWindow, so anything bound to
     * this owner follows the dialog's window attachment.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    private var svgaParser: SVGAParser? = null

    init {
        setContentView(R.layout.dialog_card_match_suc)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setGravity(Gravity.CENTER)
        enableUpdateSize(true)

        // Must be created before setupViews, because playSvga goes through svgaParser?. and would
        // skip decoding if it were still null.
        svgaParser = SVGAParser(context)
        setupViews()

        val iconBtnClose: ImageView = findViewById(R.id.icon_btn_close)
        try {
            iconBtnClose.bindClickNeedLife()
            // Records whether the finger slid outside the button during the current press; it is
            // reset on every accepted ACTION_DOWN.
            var pressLeft = false
            // Dims the close button while pressed and closes the dialog on release
            iconBtnClose.setOnTouchListener { view, event ->
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // When the guard rejects the press, returning false from DOWN leaves the
                        // gesture unconsumed, so Android sends this listener none of its later
                        // events.
                        if(!ClickGuard.alphaClickGuard(view)) {
                            pressLeft = false
                            GlobalScope.launch(Dispatchers.Main) {
                                iconBtnClose.alpha = 0.5f
                            }.bindLifecycleOwner(view)
                        } else {
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // A release after the finger has left the button does nothing, so dragging
                        // off the button cancels the close.
                        if (pressLeft) return@setOnTouchListener false
                        GlobalScope.launch(Dispatchers.Main) {
                            iconBtnClose.alpha = 1f
                            MatchCardSucCloseClick().send()
                            this@CardMatchSucDialog.dismiss()
                        }.bindLifecycleOwner(view)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Coordinates are relative to the view; for a 40px-wide button, x = -3 or
                        // x = 45 counts as leaving it.
                        if(event.x < 0 || event.x > view.getWidth() || event.y < 0 || event.y > view.getHeight()) {
                            pressLeft = true
                            iconBtnClose.alpha = 1f
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        iconBtnClose.alpha = 1f
                        return@setOnTouchListener false
                    }
                    else -> {}
                }
                // Consuming the event keeps the rest of the gesture coming to this listener.
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }

        findViewById<MatchSucSendView>(R.id.view_send).setData(userInfo)
        // Sending from the send view also closes the dialog.
        findViewById<MatchSucSendView>(R.id.view_send).sendClickEvent = {
            dismiss()
        }
    }

    /**
     * Clears the view animations and pauses the SVGA before the dialog is torn down.
     */
    override fun dismiss() {
        findViewById<MatchSucSendView>(R.id.view_send).clearAnimation()
        findViewById<TextView>(R.id.tv_match_suc_tips).clearAnimation()
        findViewById<SVGAImageView>(R.id.view_svga).clearAnimation()
        findViewById<SVGAImageView>(R.id.view_svga).pauseAnimation()
        super.dismiss()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private fun setupViews() {
        // A null userInfo or nick fills the format argument with an empty string.
        findViewById<TextView>(R.id.tv_match_suc_tips).text = ResourceUtil.getString(
                R.string.card_match_suc_tips,
                userInfo?.nick ?: "",
                )
        findViewById<SVGAImageView>(R.id.view_svga).callback = object : SVGACallback {

            override fun onPause() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            // Playback is set to one loop, so this fires once; stepping to 1.0 holds the last
            // frame while the tips and send view animate in.
            override fun onFinished() {
                findViewById<SVGAImageView>(R.id.view_svga).stepToPercentage(1.0, false)
                showEntryAnimations()
            }

            override fun onRepeat() {
            }
        }
        playSvga(findViewById(R.id.view_svga), "card_match_suc.svga")
    }

    /**
     * An empty or null url leaves the slot unset. The bitmap arrives asynchronously and goes into
     * the same entity that onComplete passes to the SVGADrawable.
     */
    private fun loadAvatar(url: String?, svgaDynamicEntity: SVGADynamicEntity, avatarKey: String) {
        if (url.isNullOrEmpty()) {
            return
        }
        ImageLoader.loadBitmap(url, object : ImageLoader.BitmapListener {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    svgaDynamicEntity.setDynamicImage(bitmap, avatarKey)
                }
            }

        })
    }

    private fun playSvga(svgaImageView: SVGAImageView, svgaAssetsPath: String) {
        try {
                // Decoding completes in SvgaLoadCallback, which holds this dialog and the image
                // view only through weak references.
                svgaParser?.decodeFromAssets(svgaAssetsPath, SvgaLoadCallback(this, svgaImageView))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showEntryAnimations() {
        showTipsAnimation()
        showSendViewAnimation()
    }

    private fun showSendViewAnimation() {
        val alphaAnim = AlphaAnimation(0F, 1F)
        alphaAnim.duration = 300
        alphaAnim.fillAfter = true

        // The view starts 100dp below its place and slides up to it while fading from 0 to 1 over
        // 300 ms.
        val translate: TranslateAnimation = TranslateAnimation(0F, 0F, 100.dpToPx().toFloat(), 0F)
        translate.duration = 300
        translate.fillAfter = true

        // true makes the set's LinearInterpolator apply to both child animations.
        val animationSet: AnimationSet = AnimationSet(true)
        animationSet.addAnimation(alphaAnim)
        animationSet.addAnimation(translate)
        animationSet.interpolator = LinearInterpolator()

        findViewById<MatchSucSendView>(R.id.view_send).animation = animationSet
        findViewById<MatchSucSendView>(R.id.view_send).startAnimation(animationSet)
        // fillAfter on both animations keeps the view at full opacity and at its final position
        // after the 300 ms.
        findViewById<MatchSucSendView>(R.id.view_send).visibility = View.VISIBLE
    }

    private fun showTipsAnimation() {
        val alphaAnim = AlphaAnimation(0F, 1F)
        alphaAnim.duration = 300
        alphaAnim.interpolator = LinearInterpolator()
        alphaAnim.fillAfter = true
        findViewById<TextView>(R.id.tv_match_suc_tips).animation = alphaAnim
        findViewById<TextView>(R.id.tv_match_suc_tips).startAnimation(alphaAnim)
        findViewById<TextView>(R.id.tv_match_suc_tips).visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // RESUMED is set only once the window exists, so observers bound to this owner are not
        // active before the dialog is shown.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        // DESTROYED is set before the super call, so bound work ends as the window goes away.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
    }

    private fun startSvgaPlayback() {
        if (findViewById<SVGAImageView>(R.id.view_svga) != null) {
            findViewById<SVGAImageView>(R.id.view_svga).visibility = View.VISIBLE
            // A single loop makes onFinished fire after one pass.
            findViewById<SVGAImageView>(R.id.view_svga).setLoops(1)
            findViewById<SVGAImageView>(R.id.view_svga).startAnimation()
        }
    }


    // Fills the avatar slots of the parsed animation and starts playing it
    class SvgaLoadCallback(dialog: CardMatchSucDialog, imageView: SVGAImageView?) : SVGAParser.ParseCompletion {
        /**
         * Weak references let a decode that finishes late skip its work once the dialog is gone.
         */
        val viewReference: WeakReference<CardMatchSucDialog> = WeakReference(dialog)
        private val svgaImageReference: WeakReference<SVGAImageView?> = WeakReference(imageView)

        override fun onComplete(videoItem: SVGAVideoEntity) {
            // Bails out when the dialog, and with it the context, has been released or is no
            // longer alive.
            if (!ContextChecker.isContextAlive(viewReference.get()?.context)) {
                return
            }
            viewReference.get() ?: return

            val entity = SVGADynamicEntity()
            // Observes the logged-in user and puts that user's portrait into avatar_2; each change
            // to the user reloads the slot.
            UserModelRepositoryGlue.forUid(LoginManager.getInstance().uid)
                    .observeUser(viewReference.get()!!, object : Observer<UserModelWrapper> {

                        override fun onChanged(wrapper: UserModelWrapper?) {
                            val userModel = wrapper?.user
                            if (userModel != null) {
                                viewReference.get()?.loadAvatar(userModel.portrait, entity,
                                        "avatar_2")
                            } else {
                                Logger.log(formatLog("UserPageFragment: userModel is null"))
                            }
                        }
                    })
            // avatar_1 shows the matched user's portrait; a missing portrait becomes "", which
            // loadAvatar ignores.
            viewReference.get()?.loadAvatar(viewReference.get()?.userInfo?.portrait?:"", entity,
                    "avatar_1")
            val drawable = SVGADrawable(videoItem, entity)
            svgaImageReference.get()!!.setImageDrawable(drawable)
            // Resets the animation to its first frame before startSvgaPlayback begins the single
            // loop.
            svgaImageReference.get()!!.stepToPercentage(0.0, false)
            viewReference.get()?.startSvgaPlayback()
        }

        /**
         * A decode failure does nothing here, so onFinished never fires and the entry animations
         * do not run.
         */
        override fun onError() {

        }
    }
}
