/*
 * Shows a confirmation dialog for buying a super like on a card user, with an SVGA animation that
 * carries both users' avatars, a press-to-confirm button and a price tip. The constructor sets the
 * content and registers the purchase observer. `initView` then supplies the card user, starts the
 * asset decode, wires the button and fills the tip. A confirmed press calls `buySuperLike`. A true
 * result runs the success callback and closes the dialog, while a false one opens a recharge
 * recommendation whose action retries the purchase.
 */
package com.galleza.shayla.card.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.galleza.shayla.R
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.track.SuperLikeConfirmClick
import com.galleza.shayla.card.viewmodel.SuperLikeViewModel
import com.galleza.shayla.logMessage
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.viewmodel.ViewModelHelper
import app.media.bindJob
import app.media.prepareTouch
import app.login.UserManager
import i.i.c.f2.like.ContextChecker
import i.i.c.f2.like.LikePriceStore
import i.i.c.h3.tips.SuperLikeTips
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import app.image.ImageLoader
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as its own LifecycleOwner so LiveData observers registered with it become active once the
 * registry reaches RESUMED on attach, and are removed when `markDestroyed` moves it to DESTROYED.
 */
class SuperLikeChargeDialog(context: Context, sucEvent : () -> Unit) : CommonDialog(context), LifecycleOwner {
    private var svgaParser: SVGAParser? = null
    private var cardUserInfo: CardInfo.CardUserInfo? = null
    /**
     * Set only while the success branch runs, so the `dismiss` inside it skips the cancel report.
     */
    private var purchased = false
    var successCallback = sucEvent
        private set

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val viewModel: SuperLikeViewModel = ViewModelHelper.of(GlobalContext.getApplication())
        .get(SuperLikeViewModel::class.java)

    init {
        setContentView(2131493027)
        // Registered before `initView`, so `cardUserInfo` may still be null here, and the failure
        // branch returns early in that case.
        observeBuyResult()
    }

    /**
     * Holds the dialog and image view weakly, so a pending asset decode does not keep a closed
     * dialog reachable.
     */
    class SvgaLoadCallback(view: SuperLikeChargeDialog, imageView: SVGAImageView?) : SVGAParser.ParseCompletion {

        val viewReference = WeakReference(view)
        val imageViewRef = WeakReference(imageView)

        override fun onComplete(videoItem: SVGAVideoEntity) {
            // dialog 已经销毁时提前结束
            if (!ContextChecker.isContextAlive(viewReference.get()?.context)) {
                return
            }
            viewReference.get() ?: return

            // A single dynamic entity carries both avatar keys. Bitmaps are attached to it later,
            // as each image load completes.
            val svgaDynamicEntity = SVGADynamicEntity()
            // Observes the logged-in user's model with the dialog as owner. Each emission with a
            // user reloads the image under "avatar_2".
            UserModelRepositoryGlue.forUid(UserManager.ins().uid).observeUser(viewReference.get()!!, Observer{
                val user = it?.user ?: run {
                    Logger.error(logMessage("UserPageFragment: userModel is null"))
                    return@Observer
                }
                viewReference.get()?.loadAvatar(user.portrait, svgaDynamicEntity, "avatar_2")
            })
            // "avatar_1" is the card user's portrait. The empty fallback makes `loadAvatar` return
            // without loading.
            viewReference.get()?.loadAvatar(viewReference.get()?.cardUserInfo?.portrait ?: "", svgaDynamicEntity, "avatar_1")

            val drawable = SVGADrawable(videoItem, svgaDynamicEntity)
            (imageViewRef.get() as SVGAImageView).setImageDrawable(drawable)
            (imageViewRef.get() as SVGAImageView).stepToPercentage(0.0, false)

            viewReference.get()?.playSvgaAnimation()
        }

        override fun onError() {
        }

    }


    private class AvatarBitmapCallback(
        private val svgaDynamicEntity: SVGADynamicEntity,
        private val avatarKey: String
    ) : ImageLoader.BitmapCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            // A null bitmap leaves the key without an image in the entity.
            if (bitmap != null) {
                svgaDynamicEntity.setDynamicImage(bitmap, avatarKey)
            }
        }
    }

    /**
     * Any close that happens outside a successful purchase, including a back press or an outside
     * tap that reaches `dismiss`, is reported as "cancel".
     */
    override fun dismiss() {
        super.dismiss()
        if (!purchased) {
            SuperLikeConfirmClick("cancel").send()
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private fun loadAvatar(url: String?, svgaDynamicEntity: SVGADynamicEntity, avatarKey: String) {
        // Null or empty URLs skip loading entirely.
        if (url.isNullOrEmpty()) return
        ImageLoader.load(url, AvatarBitmapCallback(svgaDynamicEntity, avatarKey))
    }

    fun initView(cardUserInfo: CardInfo.CardUserInfo?) {
        this.cardUserInfo = cardUserInfo
        // Must be assigned before `loadSvgaAnimation`, which reaches the parser through a safe
        // call and would otherwise do nothing.
        svgaParser = SVGAParser(context)

        loadSvgaAnimation(findViewById(R.id.svga_super_like), "superlike.svga")

        findViewById<TextView>(R.id.btn_superLike).let { superButton ->

            try {
                prepareTouch(superButton)

                // On DOWN the button dims to 0.5, unless ClickGuard flags a fast click. UP inside
                // the bounds restores the alpha, sends "comfirm" and buys. UP or MOVE outside the
                // bounds, and CANCEL, only restore the alpha.
                superButton.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // 防止连点
                            if (ClickGuard.isFastClick(v)) return@setOnTouchListener false
                            val job = GlobalScope.launch(Dispatchers.Main) {
                                superButton.alpha = 0.5f
                            }
                            bindJob(job, v)
                        }

                        MotionEvent.ACTION_UP -> {
                            // With a width of 200, an UP at x = 210 counts as outside, so no
                            // purchase is made.
                            if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                                superButton.alpha = 1.0f
                                return@setOnTouchListener false
                            }
                            val job = GlobalScope.launch(Dispatchers.Main) {
                                superButton.alpha = 1.0f
                                // 启动超级喜欢上报
                                val conformClick = SuperLikeConfirmClick("comfirm")
                                conformClick.send()
                                viewModel?.buySuperLike()
                            }
                            bindJob(job, v)
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                                superButton.alpha = 1f
                                return@setOnTouchListener false
                            }
                        }

                        MotionEvent.ACTION_CANCEL -> {
                            superButton.alpha = 1.0f
                            return@setOnTouchListener false
                        }

                    }
                    // Returning true consumes the DOWN, which is what lets the later MOVE and UP
                    // events reach this listener.
                    true
                }
            } catch (e: Exception) {
            }
        }

        // The same format string is used in the recharge tips, filled with the price and the
        // nickname, or an empty string when there is no card user.
        findViewById<TextView>(R.id.tv_tips).setText(
            GlobalContext.getString(
                2131821577,
                LikePriceStore.getSuperLikePrice().toString(),
                cardUserInfo?.nick ?: ""
            )
        )

    }
    private fun loadSvgaAnimation(svgaImageView: SVGAImageView?, svgaAssetsPath: String) {
        try {
            svgaParser?.decodeFromAssets(svgaAssetsPath, SvgaLoadCallback(this, svgaImageView))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only this call moves the registry to DESTROYED. `dismiss` leaves the state unchanged, so
     * observers stay registered until a caller invokes this.
     */
    fun markDestroyed() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    private fun observeBuyResult() {

        // A true value means the purchase succeeded. False leads to the recharge flow, and only
        // when a card user has been set.
        viewModel?.buyLiveModel?.observe(this, Observer {
            if (it) {
                purchased = true
                successCallback?.invoke()
                dismiss()
                // Reset after the dismiss so a later close of a reused dialog is reported as
                // cancel again.
                purchased = false
            } else {
                if (cardUserInfo == null) return@Observer
                val recommendService = ServiceLocator.get(RechargeService::class.java)
                // The price goes through `toInt()` for the amount argument but through
                // `toString()` for the tip text.
                recommendService.recommend(
                    context,
                    "super_like",
                    "no_money",
                    LikePriceStore.getSuperLikePrice().toInt(),
                    "superlike",
                    SuperLikeTips(
                        cardUserInfo!!,
                        GlobalContext.getString(
                            2131821577,
                            LikePriceStore.getSuperLikePrice().toString(),
                            cardUserInfo!!.nick
                        )
                    ),
                    object : ActionCallback {
                        // Retries the purchase, and its result comes back through this same
                        // observer.
                        override fun onAction() {
                            viewModel?.buySuperLike()
                        }
                    }
                )
            }
        })
    }

    private fun playSvgaAnimation() {
        // Each `findViewById` repeats the lookup. The null check skips playback when the layout
        // has no such view.
        if (findViewById<SVGAImageView>(R.id.svga_super_like) != null) {
            findViewById<SVGAImageView>(R.id.svga_super_like).visibility = View.VISIBLE
            // Plays the animation once.
            findViewById<SVGAImageView>(R.id.svga_super_like).loops = 1
            findViewById<SVGAImageView>(R.id.svga_super_like).startAnimation()
        }
    }

    // The value is not stored.
    fun setAvatarKey(value: String) {
    }
}
