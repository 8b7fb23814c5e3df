/*
 * Shows a bottom sheet with a charge view, tips text and a single-play animation from
 * superlike.svga whose avatar slots hold the current user's and the receiver's portraits. The
 * dialog is its own LifecycleOwner: it is resumed when attached to a window and destroyed when
 * detached, which binds the user-model observer registered in SuperLikeSvgaCallback to the
 * dialog's time on screen. Decode results reach the dialog through weak references. Portrait
 * bitmaps are written into a shared dynamic entity under the avatar_1 and avatar_2 keys.
 */
package com.galleza.shayla.page.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.galleza.shayla.R
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.logMessage
import com.galleza.shayla.page.ChargeView
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.repository.loader.UserModelLoader
import i.i.c.f2.like.ContextChecker
import app.base.lib.module.service.api.ActionCallback
import app.image.ImageLoader
import app.login.UserManager
import app.log.Logger
import java.lang.ref.WeakReference

class SuperLikeQuickChargeDialog(
    context: Context,
    private var from: String,
    private var chargeNum: Int,
    private var tips: String,
    var receiver: CardInfo.CardUserInfo,
    private var listener: ActionCallback
): IkSafeShowBottomSheetDialog(context), LifecycleOwner {

    /**
     * Nothing outside drives this registry; only onAttachedToWindow and onDetachedFromWindow
     * change its state.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    private var svgaParser: SVGAParser? = null

    init {
        setContentView(R.layout.dialog_superlike_quick_charge)
        svgaParser = SVGAParser(context)
        initViews()
    }

    override fun dismiss() {
        findViewById<SVGAImageView>(R.id.view_super_like).clearAnimation()
        findViewById<SVGAImageView>(R.id.view_super_like).pauseAnimation()
        super.dismiss()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private fun initViews() {
        loadSvga(findViewById(R.id.view_super_like), "superlike.svga")
        findViewById<ChargeView>(R.id.view_charge).setChargeInfo(
            from = this.from,
            chargeNum = this.chargeNum
        )
        findViewById<TextView>(R.id.tv_add_friend_tips).text = tips
        // The caller's listener is handed to the ChargeView; the dialog itself never calls it.
        findViewById<ChargeView>(R.id.view_charge).listener = listener
    }

    private fun loadSvga(svgaImageView: SVGAImageView?, svgaAssetsPath: String) {
        try {
            svgaParser?.decodeFromAssets(svgaAssetsPath, SuperLikeSvgaCallback(this, svgaImageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Anything observing with this dialog as owner treats the time the dialog is attached to a
        // window as its active span.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
    }

    private fun loadAvatarBitmap(url: String?, svgaDynamicEntity: SVGADynamicEntity, avatarKey: String) {
        // Null or empty URLs are skipped, which leaves that avatar slot unset. A receiver without
        // a portrait arrives here as an empty string.
        if (url.isNullOrEmpty()) {
            return
        }

        ImageLoader.loadBitmap(
            url,
            AvatarBitmapCallback(svgaDynamicEntity, avatarKey)
        )
    }

    class AvatarBitmapCallback(
        private val svgaDynamicEntity: SVGADynamicEntity,
        private val avatarKey: String
    ): ImageLoader.BitmapCallback {

        override fun onBitmapLoaded(bitmap: Bitmap?) {
            // A null bitmap from a failed load is ignored, so the slot stays unset.
            bitmap?.let {
                svgaDynamicEntity.setDynamicImage(it, avatarKey)
            }
        }
    }

    private fun showSuperLikeView() {
        findViewById<SVGAImageView>(R.id.view_super_like)?.let {
            it.visibility = View.VISIBLE
            // With loops set to 1, the animation plays once instead of repeating.
            findViewById<SVGAImageView>(R.id.view_super_like).loops = 1
            findViewById<SVGAImageView>(R.id.view_super_like).startAnimation()
        }
    }

    class SuperLikeSvgaCallback(
        dialog: SuperLikeQuickChargeDialog,
        view: SVGAImageView?
    ) : SVGAParser.ParseCompletion {

        /**
         * Holds the dialog; viewRef below holds the animation view.
         */
        val viewReference = WeakReference(dialog)
        private val viewRef = WeakReference(view)

        override fun onComplete(videoItem: SVGAVideoEntity) {
            if (!ContextChecker.isContextAlive(viewReference.get()?.context)) {
                return
            }

            viewReference.get() ?: return

            // Fills the animation's avatar slots with the current user's and the receiver's portraits
            val svgaDynamicEntity = SVGADynamicEntity()
            // The dialog is passed as the LifecycleOwner, so this observation is tied to the
            // dialog's lifecycle. Each update writes the current user's portrait into avatar_2,
            // and a null model or user is logged instead.
            UserModelLoader.observe(
                UserModelRepositoryGlue.forUid(UserManager.ins().getUid()),
                viewReference.get()!!,
                Observer {
                    it?.user?.also {
                        viewReference.get()?.loadAvatarBitmap(it.portrait, svgaDynamicEntity, "avatar_2")
                    } ?: Logger.error(logMessage("UserPageFragment: userModel is null"))
                }
            )

            viewReference.get()?.loadAvatarBitmap(viewReference.get()?.receiver?.portrait ?: "", svgaDynamicEntity, "avatar_1")

            // The drawable is built right away around the shared dynamic entity, so avatar bitmaps
            // that finish loading later go into the same entity the drawable draws from.
            val drawable = SVGADrawable(videoItem, svgaDynamicEntity)
            viewRef.get()!!.setImageDrawable(drawable)
            // Shows frame 0 before showSuperLikeView reveals the view and plays it once.
            viewRef.get()!!.stepToPercentage(0.0, false)

            viewReference.get()?.showSuperLikeView()
        }

        override fun onError() {
        }
    }
}
