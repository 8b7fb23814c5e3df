/*
 * Shows a live camera preview with a beauty settings panel over it. onCreate wires the buttons,
 * sets the video SDK globals, builds a VideoManager and then observes the view model's user beauty
 * config. Each value it emits is bound, together with the settings and that manager, into
 * BeautySettingView, and only then is the config requested. The TextureView listener owns the
 * surface lifecycle: it starts preview once a texture is available, swaps or resizes the surface
 * as the view changes, and stops preview when the texture goes away. The manager is shared by the
 * listener, the settings view and onDestroy, which tears it down and stops SDK logging.
 */
package com.galleza.shayla.link

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.bean.UserBeautyConfigBean
import com.galleza.shayla.link.view.BeautySettingView
import com.galleza.shayla.link.viewmodel.BeautySettingViewModel
import com.galleza.shayla.withTag
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.Logger
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import lib.app.main.link.preview.PreviewSizeCalculator
import app.media.bindTo
import app.media.prepareForClick

class UserBeautySettingActivity : BaseActivity() {

    companion object {

        /**
         * Starts this screen from any Context with no extras, so everything it shows comes from
         * the view model's own request.
         */
        fun launch(context: Context) {
            val intent = Intent(context, UserBeautySettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The factory builds the view model with no arguments, and viewModels keeps one instance in
     * this activity's ViewModelStore.
     */
    private val viewModel: BeautySettingViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return BeautySettingViewModel() as T
            }
        }
    }

    /**
     * Null until preparePreview runs and again after onDestroy; every use goes through a safe
     * call, so late surface callbacks do nothing.
     */
    private var videoManager: VideoManager? = null

    /**
     * The SDK globals (app info, test flag, UID, logging) are set before preparePreview constructs
     * the VideoManager.
     */
    private fun prepareAll() {
        prepareSDK()
        preparePreview()
    }

    private fun preparePreview() {
        Logger.d(withTag("preparePreview()"))
        // The manager is fully configured, with its adapt and event listeners attached, before it
        // is stored in the field that the texture callbacks read.
        val videoManager = VideoManager(application)
        videoManager.initAdapt(AdaptReqLogger())
        videoManager.setZegoCommunicationMode(1)
        videoManager.setBeautyMode(1)
        videoManager.cameraFacing = 1
        videoManager.setFrontMirror(true)
        videoManager.enableBeauty(true)
        videoManager.setEventListener(
            VideoEventLogger
        )
        this.videoManager = videoManager

        // Rendering starts only from this listener, so nothing is previewed until the TextureView
        // has a surface.
        val textureView: TextureView = findViewById(R.id.textureView)
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Texture currently handed to the video manager
            private var surfaceTexture: SurfaceTexture? = null
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture?,
                textureViewW: Int,
                textureViewH: Int
            ) {
                surface ?: return

                val videoManager = this@UserBeautySettingActivity.videoManager
                videoManager?.run {
                    // The saved preview size may be stored in either orientation, so min and max
                    // put the short side first. For example, a saved [1280, 720] is passed as 720
                    // by 1280 and the calculator fits it to the view size; without a saved size,
                    // the raw view dimensions are used.
                    val savedPreviewWH: IntArray? = getPreviewWH(cameraFacing)
                    if (savedPreviewWH != null) {
                        val pair = PreviewSizeCalculator.calculate(
                            textureViewW,
                            textureViewH,
                            minOf(savedPreviewWH[0], savedPreviewWH[1]),
                            maxOf(savedPreviewWH[0], savedPreviewWH[1])
                        )
                        initView(
                            Surface(surface), pair.first, pair.second
                        )
                    } else {
                        initView(
                            Surface(surface), textureViewW, textureViewH
                        )
                    }
                    startPreview(null)
                }
                // Recorded even when no manager exists, which lets the size-change callback know
                // that a texture is live.
                surfaceTexture = surface
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture?,
                textureViewW: Int,
                textureViewH: Int
            ) {
                surface ?: return
                val surfaceTexture = surfaceTexture
                // If the view reports a different texture from the one being rendered to, the
                // manager is pointed at a new Surface for it and it becomes the tracked texture.
                // The size update then applies only while some texture is tracked, so a resize
                // after destruction does nothing.
                if (surfaceTexture != null && surfaceTexture != surface) {
                    this@UserBeautySettingActivity.videoManager?.setNewSurface(Surface(surface))
                    this.surfaceTexture = surface
                }
                if (this.surfaceTexture != null) {
                    this@UserBeautySettingActivity.videoManager?.setNewScWH(textureViewW, textureViewH)
                }
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            // Stops preview and releases the GL surface; returning true tells the TextureView to
            // release the SurfaceTexture itself, and clearing the field turns later resize
            // callbacks into no-ops.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                val videoManager = this@UserBeautySettingActivity.videoManager
                videoManager?.stopPreview()
                this@UserBeautySettingActivity.videoManager?.mGLSurface?.release()
                surfaceTexture = null
                return true
            }
        }

    }

    /**
     * Sets the global SDK state: app info with the sign from LinkUtils, the test-environment flag
     * read from InkeConfig, the current user's id as a string, and SDK logging.
     */
    private fun prepareSDK() {
        Logger.d(withTag("prepareSDK():${InkeConfig.useTestEnv()}"))
        val testEnv = InkeConfig.useTestEnv()
        // 视频初始化
        ZegoKeeper.setZegoAppInfo(
            2,
            799811580L,
            LinkUtils.zegoAppSign()
        )
        ZegoKeeper.setZegoTestEnv(testEnv)
        SDKToolkit.setUID(UserManager.ins().uid.toString())
        VideoManager.startSDKLog()
    }

    /**
     * Each handler drops repeated clicks via ClickGuard and runs its action in a main-thread
     * coroutine tied to the clicked view.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tvFinish).let { v ->
            v.prepareForClick()
            v.setOnClickListener { clicked ->
                if (ClickGuard.isRepeatedClick(clicked)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    finish()
                }.bindTo(clicked)
            }
        }

        // The back arrow closes the settings panel with the view model before finishing, while
        // tvFinish finishes without that dismiss.
        findViewById<ImageView>(R.id.ivBack).let { v ->
            v.prepareForClick()
            v.setOnClickListener { clicked ->
                if (ClickGuard.isRepeatedClick(clicked)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<BeautySettingView>(R.id.settingView).dismiss(viewModel)
                    finish()
                }.bindTo(clicked)
            }
        }

        findViewById<TextView>(R.id.tvSettingBeauty).let { v ->
            v.prepareForClick()
            v.setOnClickListener { clicked ->
                if (ClickGuard.isRepeatedClick(clicked)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<BeautySettingView>(R.id.settingView).show()
                }.bindTo(clicked)
            }
        }

        // Tapping the preview itself hides the settings panel.
        findViewById<TextureView>(R.id.textureView).let { v ->
            v.prepareForClick()
            v.setOnClickListener { clicked ->
                if (ClickGuard.isRepeatedClick(clicked)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    findViewById<BeautySettingView>(R.id.settingView).dismiss(viewModel)
                }.bindTo(clicked)
            }
        }
    }

    /**
     * The panel is dismissed after the default back handling, so the system back key also passes
     * the view model to dismiss, as the back arrow does.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        findViewById<BeautySettingView>(R.id.settingView).dismiss(viewModel)
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout resource of this screen
        setContentView(2131492895)

        initView()
        prepareAll()

        // The manager is created before this observer is registered, so each emission binds the
        // manager built in preparePreview rather than null, unless the activity has been
        // destroyed.
        viewModel.userBeautyConfig.observe(this, Observer<UserBeautyConfigBean> {
            this.findViewById<BeautySettingView>(R.id.settingView).bind(
                viewModel.settings,
                it,
                videoManager
            )
        })

        // Triggers the config load; the result arrives through the observer above.
        viewModel.reqConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the manager; nulling the field afterwards keeps late texture callbacks from
        // reaching it.
        videoManager?.run {
            finalRelease()
            stopPreview()
            release()
            destroySurfaceView()
        }
        videoManager = null
        // This pairs with VideoManager.startSDKLog() in prepareSDK.
        VideoManager.stopSDKLog()
    }
}
