/*
 * Hosts a camera preview inside a FrameLayout. initPreview builds a VideoManager and a full-size
 * TextureView, and the texture listener opens the preview once a surface exists and camera
 * permission is held. Without permission, the surface and its size are stashed so
 * onPermissionsGranted can open the preview later. openPreview starts the camera once, applies the
 * stored beauty settings, and sizes the TextureView to a 16:9 portrait frame centered in the
 * layout. The previewing flag and surfaceTexture field are shared by these paths, and
 * releasePreview resets both so initPreview must run again.
 */
package com.galleza.shayla.linkshayla.match.view

import android.Manifest
import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import app.log.Logger
import app.base.lib.media.camera.CameraPermissions
import app.util.ResourceUtil
import app.base.common.util.system.permission.PermissionUtil as PermissionChecker
import app.main.core.video.preview.PreviewSizeCalc
import com.galleza.shayla.linkshayla.match.model.applyBeauty
import com.galleza.shayla.logMessage
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback
import kotlin.math.max
import kotlin.math.min

/**
 * 关于玩法的预览相关工具
 */
class LinkPreview constructor(
    context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Null until initPreview and again after releasePreview; callers use ?. so their calls are
     * skipped while it is null.
     */
    private var videoManager: VideoManager? = null

    /**
     * Size stashed by onSurfaceTextureAvailable when permission is missing, read back by
     * onPermissionsGranted.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    /**
     * Surface currently bound or stashed for later; cleared when the TextureView destroys it so a
     * dead texture is not reopened.
     */
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * True once startPreview has run; openPreview then only swaps surfaces instead of
     * reinitializing.
     */
    private var previewing = false

    private var textureView: TextureView? = null

    /**
     * Only logs the device adaptation result.
     */
    class AdaptCallback : AdaptReqCallback {
        override fun onAdaptReqSuccess(code: Int, message: String?) {
            Logger.d(logMessage("onAdaptReqSuccess():$code, $message"))
        }

        override fun onAdaptReqFailure(code: Int, message: String?) {
            Logger.d(logMessage("onAdaptReqFailure():$code, $message"))
        }
    }

    fun getVideoManager(): VideoManager? = videoManager

    fun hasCameraPermission() : Boolean {
        return PermissionChecker.hasPermissions(*CameraPermissions.PERMISSIONS)
    }

    /**
     * createVideoManager sets facing 1, so this is true right after initPreview.
     */
    fun isFrontCamera(): Boolean {
        return videoManager?.cameraFacing == 1
    }

    fun onPermissionsGranted(permissions: List<String>) {
        // Acts only when CAMERA is among the granted permissions and a surface was stashed while
        // permission was missing.
        if (permissions.isNotEmpty() && permissions.contains(Manifest.permission.CAMERA)) {
            surfaceTexture?.let {
                // 权限在这里已经被授予，直接打开预览
                openPreview(surfaceWidth, surfaceHeight, it);
            }
        }
    }

    private fun createVideoManager() {
        videoManager = VideoManager(ResourceUtil.getAppContext())
        videoManager?.apply {
            initAdapt(AdaptCallback())
            setZegoCommunicationMode(1)
            setBeautyMode(1)
            setCameraFacing(1)
            setFrontMirror(true)
            enableBeauty(true)
        }

        textureView = TextureView(context)
        textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener{
            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture?, width: Int, height: Int
            ) {
                Logger.d(logMessage("Drawer.onSurfaceTextureSizeChanged():${texture}，${width}，${height}"))
                if (texture != null) {
                    // A different texture object replaces the bound one; if nothing is bound yet,
                    // both this and the resize below are skipped.
                    if (surfaceTexture != null && surfaceTexture != texture) {
                        videoManager?.setNewSurface(Surface(texture))
                        surfaceTexture = texture
                    }
                    if (surfaceTexture != null) {
                        videoManager?.run {
                            val wh = getPreviewWH(cameraFacing)
                            if (wh != null) {
                                val targetWidth = width
                                val targetHeight = height
                                // The shorter preview side becomes the width, giving a portrait
                                // frame before fitting; for example, 1280 and 720 become 720 wide
                                // by 1280 tall.
                                val viewWidth = min(wh[0], wh[1])
                                val viewHeight = max(wh[0], wh[1])
                                val res = PreviewSizeCalc.fitSize(targetWidth, targetHeight, viewWidth, viewHeight)
                                setNewScWH(res.first, res.second)
                                Logger.d(logMessage("Drawer.onSurfaceTextureSizeChanged():${texture}，${width}，${height}"))
                            } else {
                                // Without preview dimensions, the raw view size is used.
                                initView(Surface(texture), width, height)
                            }
                        }

                    }
                }
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }

            // Returning true lets the TextureView release the texture itself; clearing the field
            // keeps onPermissionsGranted and the size callback from using it.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
                Logger.d(logMessage("Mixer.onSurfaceTextureDestroyed():${texture}"))
                surfaceTexture = null
                return true
            }

            override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture?, width: Int, height: Int
            ) {
                Logger.d(logMessage("Drawer.onSurfaceTextureAvailable():${texture}，${width}，${height}"))
                if (null != texture) {
                    if (hasCameraPermission()) {
                        // 权限已经获取，直接打开
                        openPreview(width, height, texture)
                    } else {
                        // 暂存当前可用大小
                        surfaceWidth = width
                        surfaceHeight = height
                        surfaceTexture = texture
                    }
                }
            }
        }
        // MATCH_PARENT is only the starting size; adjustTextureSize later overwrites these layout
        // params.
        addView(textureView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Offsets the oversized TextureView so its middle lines up with the container. For example, a
     * 1080x1920 texture in a 1080x1500 container gives dy 210 and layout(0, -210, 1080, 1710). It
     * relies on adjustTextureSize having set the layout params.
     */
    private fun centerTexture(views: FrameLayout, textureView: TextureView) {
        val videoViewWidth = textureView.layoutParams.width
        val videoViewHeight = textureView.layoutParams.height
        val dx = (videoViewWidth - views.measuredWidth) / 2
        val dy = (videoViewHeight - views.measuredHeight) / 2
        textureView.layout(-dx, -dy, videoViewWidth - dx, videoViewHeight - dy)
    }

    fun releasePreview() {
        // Resetting previewing makes the next openPreview do a full start; removing the
        // TextureView means initPreview must run again before a new surface can appear.
        previewing = false
        videoManager?.stopPreview()
        videoManager = null
        surfaceTexture = null
        removeAllViews()
    }

    private fun adjustTextureSize(
        containerWidth: Int,
        containerHeight: Int,
        mVideoWidth: Int,
        mVideoHeight: Int,
        textureView: TextureView
    ) {
        Logger.d(logMessage("adjustTextureSize():($containerWidth, $containerHeight), ($mVideoWidth, $mVideoHeight)"))
        // Cross-multiplication compares aspect ratios without division. A relatively wider video
        // is scaled to the container height, and otherwise to its width, so the video covers the
        // container and overflow is cropped. For example, a 1080x1500 container with a 1080x1920
        // video gives 1,620,000 versus 2,073,600, which takes the width branch with power 1 and
        // yields 1080x1920.
        if (mVideoWidth * containerHeight > containerWidth * mVideoHeight) {
            val power = containerHeight / mVideoHeight.toFloat()

            val layoutParams = textureView.layoutParams
            layoutParams.width = (mVideoWidth * power).toInt()
            layoutParams.height = (mVideoHeight * power).toInt()
        } else {
            val power = containerWidth / mVideoWidth.toFloat()

            val layoutParams = textureView.layoutParams
            layoutParams.width = (mVideoWidth * power).toInt()
            layoutParams.height = (mVideoHeight * power).toInt()
        }
    }

    private fun openPreview(width: Int, height: Int, surfaceTexture: SurfaceTexture) {
        if (previewing) {
            // Identity check: the same texture object needs no swap.
            if (this.surfaceTexture !== surfaceTexture) {
                videoManager?.setNewSurface(Surface(surfaceTexture))
                this.surfaceTexture = surfaceTexture
            }
            return
        }
        // If videoManager is null, this block is skipped and previewing stays false, though the
        // texture below is still stored and resized.
        videoManager?.run {
            val wh = getPreviewWH(cameraFacing)
            if (wh != null) {
                val viewWidth = min(wh[0], wh[1])
                val viewHeight = max(wh[0], wh[1])
                val res = PreviewSizeCalc.fitSize(width, height, viewWidth, viewHeight)
                initView(Surface(surfaceTexture), res.first, res.second)
            } else {
                initView(Surface(surfaceTexture), width, height)
            }

            startPreview(null)
            // Beauty settings are applied only after startPreview.
            videoManager?.let { applyBeauty(it) }
            previewing = true
        }
        this@LinkPreview.surfaceTexture = surfaceTexture
        if (textureView != null) {
            val targetWidth = width
            // Integer math gives a 16:9 portrait target; a width of 1080 yields a height of 1920.
            val targetHeight = targetWidth * 16 / 9
            adjustTextureSize(width, height, targetWidth, targetHeight, textureView!!)
            centerTexture(this@LinkPreview, textureView!!)
        }

    }

    fun initPreview() {
        // Must run before any preview can open, since it adds the TextureView whose listener
        // drives openPreview.
        createVideoManager()
    }

    fun switchCamera() {
        videoManager?.switchCameraFacing()
    }
}
