/*
 * Presents a bottom sheet of share buttons and, for the QR option, encodes the helper's icon URL
 * into a QR code that is cached as a PNG and shown in a nested dialog. onParentReady inflates the
 * layout and wires each button through a fast-double-click guard to a coroutine on the main
 * thread. The share buttons pass the helper's content to a ShareTarget and then dismiss the sheet.
 * The QR button writes the image on the IO dispatcher only when no file exists yet, and then, back
 * on the main thread, either opens QRCodeDialog or shows a failure toast. helper must be assigned
 * before onParentReady runs or before path is read.
 */
package com.quavatro.ingkee.common.widget.view

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color.BLACK
import android.graphics.Color.WHITE
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.formatLog
import com.galleza.shayla.view.BottomBaseDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.quavatro.ingkee.R
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ImageFileChecker
import app.media.ViewJobBinder
import app.widget.TickListener
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import base.screen.ScreenUtil
import app.share2.ShareUserDataSource
import app.device.MediaUtils
import app.cache.CacheDirs
import java.io.File
import java.io.FileOutputStream
import java.util.EnumMap

/**
 * Every view field is looked up lazily from parentLayout, so none of them may be touched before
 * onParentReady has inflated the layout into it.
 */
class SoulmatchShareDialog protected constructor() : BottomBaseDialog(null) {
    private val cancel by lazy<TextView>{ parentLayout.findViewById(R.id.txt_cancel) }
    private val title by lazy<TextView> { parentLayout.findViewById(R.id.title) }
    private val clipboard by lazy<LinearLayout> { parentLayout.findViewById(R.id.btn_clipboard) }
    private val moment by lazy<LinearLayout>  { parentLayout.findViewById(R.id.btn_wechat_moment) }
    private val qq by lazy<LinearLayout>  { parentLayout.findViewById(R.id.btn_qq) }
    private val qr by lazy<LinearLayout>  { parentLayout.findViewById(R.id.btn_qr_code) }
    private val qzone by lazy<LinearLayout>  { parentLayout.findViewById(R.id.btn_qzone) }
    private val wechat by lazy<LinearLayout>  { parentLayout.findViewById(R.id.btn_wechat) }
    /**
     * The file name is the Int hashCode of the icon URL, which may be negative, so the same URL
     * always maps to the same cached file. Because the value is lazy, it is fixed on first access
     * even if helper changes later.
     */
    private val path: String by lazy<String> {
        CacheDirs.cacheDir() + File.separator + helper.getIconUrl().hashCode() + ".png"
    }
    /**
     * Reading this before assignment, through the title, the path or getShareHelper, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var helper: ShareUserDataSource

    /**
     * The IO job is bound to this dialog through ViewJobBinder. The main-thread step at the end
     * runs whether encoding succeeded, was skipped or threw.
     */
    private fun genQRCode() = ViewJobBinder.attachToDialog(GlobalScope.launch(Dispatchers.IO) {
        try {
            // The same value is requested as both the width and the height, in pixels, of the QR
            // matrix.
            val min = 100
            if (ImageFileChecker.exists(path)) {
                Logger.debug(formatLog("path=$path"))
            } else {
                // UTF-8 lets non-ASCII characters in the URL be encoded, and a margin of 0 drops
                // the white border around the code.
                val deco: Map<EncodeHintType, Any> = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
                    this[EncodeHintType.CHARACTER_SET] = "utf-8"
                    this[EncodeHintType.MARGIN] = 0
                }
                val matrix = MultiFormatWriter().encode(helper.getIconUrl(), BarcodeFormat.QR_CODE, min, min, deco)
                val w = matrix.width
                val h = matrix.height
                // Pixels are stored row by row. For example, with w = 100, module (x = 3, y = 2)
                // lands at index 2 * 100 + 3 = 203.
                val pixels = IntArray(w * h)
                for (y in 0 until h) {
                    for (x in 0 until w) {
                        pixels[y * w + x] =  if (matrix[x, y])  BLACK else WHITE
                    }
                }

                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                // A stride of w tells setPixels that each row in the array is exactly w entries
                // long.
                bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
                if (null != bitmap && !bitmap.isRecycled) {
                    var fis: FileOutputStream? = null
                    try {
                        // Any file already at this path is overwritten. The finally block closes
                        // the stream even if compress throws, so a partial file can be left
                        // behind.
                        fis = FileOutputStream(path)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fis)
                    } finally {
                        fis?.close()
                    }
                }
            }
        } catch (e: Exception) {
            // a missing file is reported on the main thread below
        }

        // Success is judged by whether the file now exists rather than by a flag, so both a
        // freshly written image and a previously cached one lead to the QR dialog.
        GlobalScope.launch(Dispatchers.Main) {
            if (ImageFileChecker.exists(path)) {
                // Whenever the QR dialog's listener reports a tick, this outer share sheet is
                // dismissed.
                QRCodeDialog(path, hostActivity, object : TickListener {
                    override fun onTick(tick: Int) {
                        dismiss()
                    }
                }).show()
            } else {
                ToastUtil.show("邀请码生成失败")
            }
            // This goes through the cancel button's own guarded listener, which launches
            // dismissIfCancelable, so the sheet closes the same way as a user tap.
            cancel.performClick()
        }
    }, this)


    /**
     * The sheet is dismissed right after the share call is made, without waiting for any result
     * from the share.
     */
    private fun shareTo(shareTarget: ShareTarget) {
        helper.getContent().shareTo(shareTarget, hostActivity)
        dismiss()
    }

    override fun onParentReady(parent: FrameLayout) {
        val context = parent.context
        View.inflate(context, R.layout.dialog_share_soulmatch, parent)
        // the content area takes clicks without any action
        ViewJobBinder.prepareView(parent)
        parent.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { }, view)
        }

        // This is the first place helper is read, so it must already be set when the sheet is
        // shown.
        title.text = helper.getTitle()

        ViewJobBinder.prepareView(cancel)
        cancel.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            // Cancel only closes the sheet if the base dialog allows it to be cancelled.
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { dismissIfCancelable() }, view)
        }
        ViewJobBinder.prepareView(qq)
        qq.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { shareTo(ShareTarget.QQ) }, view)
        }
        ViewJobBinder.prepareView(qzone)
        qzone.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { shareTo(ShareTarget.QZONE) }, view)
        }
        ViewJobBinder.prepareView(wechat)
        wechat.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { shareTo(ShareTarget.WEIXIN) }, view)
        }
        ViewJobBinder.prepareView(moment)
        moment.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { shareTo(ShareTarget.WEIXIN_MONMENT) }, view)
        }
        ViewJobBinder.prepareView(clipboard)
        clipboard.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { shareTo(ShareTarget.COPY_LINK) }, view)
        }
        // 二维码 点击事件
        ViewJobBinder.prepareView(qr)
        qr.setOnClickListener { view ->
            if (ClickGuard.isFastDoubleClick(view)) {
                return@setOnClickListener
            }
            // genQRCode starts its own IO job and returns at once, so this main-thread coroutine
            // finishes immediately.
            ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { genQRCode() }, view)
        }
    }

    /**
     * Shows the cached QR image centred on the screen, with a close button and a save button. The
     * listener is passed to the base dialog, which the outer sheet relies on to dismiss itself.
     */
    class QRCodeDialog(private val path: String, act: FragmentActivity, listener: TickListener) : BottomBaseDialog(act, listener) {
        private val qr by lazy<SafetySimpleDraweeView> { parentLayout.findViewById(R.id.qr_image) }
        private val save by lazy<FrameLayout>{ parentLayout.findViewById(R.id.save_button) }
        private val close by lazy<ImageView>{ parentLayout.findViewById(R.id.close_button) }

        /**
         * Taps outside the content are ignored, so only the close or save buttons end this dialog.
         */
        override fun isOutsideClickEnabled(): Boolean = false

        override fun isFullScreenStatusBar(): Boolean = true

        override fun onParentReady(parent: FrameLayout) {
            val context = parent.context
            View.inflate(context, R.layout.layout_qrcode_image, parent)
            // Fresco loads the PNG straight from the path that genQRCode wrote.
            qr.setImageURI("file://$path")
            close.apply {
                ViewJobBinder.prepareView(this)
                setOnClickListener{ view ->
                    if (ClickGuard.isFastDoubleClick(view)) {
                        return@setOnClickListener
                    }
                    ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) { dismissIfCancelable() }, view)
                }
            }
            save.apply {
                ViewJobBinder.prepareView(this)
                setOnClickListener { view ->
                    if (ClickGuard.isFastDoubleClick(view)) {
                        return@setOnClickListener
                    }
                    ViewJobBinder.attachToView(GlobalScope.launch(Dispatchers.Main) {
                        // The close click is triggered first, and its dismiss runs in a separately
                        // launched coroutine. The gallery copy reads path afterwards, and the
                        // cached file stays on disk for later reuse.
                        close.performClick()
                        MediaUtils.saveToGallery(this@QRCodeDialog.context, path)
                        ToastUtil.show("邀请码已保存至系统相册")
                    }, view)
                }
            }

        }

        /**
         * The window padding is cleared and the background is dimmed to 60%. The width is set to
         * the smaller screen dimension and the height to the larger one. For example, a 1080×2340
         * screen gives 1080 wide and 2340 tall, and the same sizes result when the screen reports
         * 2340×1080 in landscape.
         */
        override fun configureWindow(dialog: Dialog) {
            dialog.window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    gravity = Gravity.CENTER
                    dimAmount = 0.6f
                    var d = ScreenUtil.screenWidth(context)
                    var c = ScreenUtil.screenHeight(context)
                    width = if (d < c)  d else c
                    height = if (d < c)  c else d
                }
            }
        }

        /**
         * Both the show and hide animations load no_anim, so the dialog uses the same animation
         * resource for appearing and disappearing.
         */
        override fun createShowAnimation(): Animation =  AnimationUtils.loadAnimation(context, R.anim.no_anim)

        override fun createHideAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    /**
     * Exposes the data source this sheet shares from, and throws if it has not been assigned yet.
     */
    fun getShareHelper(): ShareUserDataSource = helper
}
