/*
 * A floating video window whose TextureView is turned into a Surface for a video consumer. When
 * the texture becomes available and availableCallback is set, a new Surface is created and passed
 * to the callback. getSurfaceView can also create one on demand. Only one Surface is kept in the
 * surface field, and the previous one is released whenever a new one replaces it. On detach the
 * Surface is released and the callback receives null. Tapping the view clears the link flag,
 * detaches it from FloatWindowManager and restarts VideoLinkOne2OneActivity from the current
 * activity.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager
import com.galleza.shayla.BaseFloatView
import com.galleza.shayla.R
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import androidx.core.view.MarginLayoutParamsCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import base.screen.ScreenUtil
import app.base.android.ui.click.guard.ClickGuard
import app.main.common.FloatWindowManager
import shared.core.ui.ext.attachViewJob
import app.media.bindViewJob

class LinkVideoView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  defstyle: Int = 0
) : BaseFloatView(context, attr, defstyle) {
  /**
   * This is the single Surface this view owns; it is released on replacement and on detach.
   */
  private var surface: Surface? = null
  var availableCallback: ((surface: Surface?) -> Unit)? = null

  init {
    inflate(context, R.layout.view_linke_video, this)
    findViewById<TextureView>(R.id.linkVideoTextureView).surfaceTextureListener =
      object : TextureView.SurfaceTextureListener {
      override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
      }

      // Returning true lets the TextureView release its SurfaceTexture itself once it is
      // destroyed.
      override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        return true
      }

      override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture?,
        width: Int,
        height: Int
      ) {
      }

      override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
      ) {
        // No Surface is created while no callback is set; a later getSurfaceView call can still
        // create one.
        this@LinkVideoView.availableCallback?.let {
          val surface = Surface(surfaceTexture)
          // The earlier Surface is released before the new one is stored, so at most one stays
          // open.
          this@LinkVideoView.surface?.release()
          this@LinkVideoView.surface = surface
          it(surface)
        }
      }
    }
    attachViewJob()
    setOnClickListener {
      if (ClickGuard.isFastClick(it)) return@setOnClickListener
      GlobalScope.launch(Dispatchers.Main) {
        // The order here is: clear the flag, remove the floating window, then open the full
        // activity. If there is no current activity, the window is removed and nothing is started.
        VideoLinkOne2OneActivity.updateLinkFlag(false)
        FloatWindowManager.detach(this@LinkVideoView)
        AppStateComponent.currentActivity?.apply {
          VideoLinkOne2OneActivity.Launcher().start(this)
        }
      }.bindViewJob(it)
    }
    setDragView(this)
  }

  override fun updateLayoutParams(layoutParams: WindowManager.LayoutParams) {
    // Vertically centred, offset so the view sits against the end edge of the screen
    layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    // With a 1080 px screen, a 300 px view and 20 from MarginLayoutParamsCompat.getMarginEnd, x = 760. Without margin params, that
    // term is 0.
    layoutParams.x = ScreenUtil.getScreenWidth(context) - layoutParams.width -
      ((this@LinkVideoView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
  }

  fun getAvatarView(): SafetySimpleDraweeView {
    return findViewById(R.id.linkVideoBackground)
  }

  /**
   * Returns null until the texture is available. Each call makes a new Surface and releases the
   * previously stored one, so a Surface from an earlier call, or from availableCallback, stops
   * being valid.
   */
  fun getSurfaceView(): Surface? {
    val surfaceView : TextureView = findViewById(R.id.linkVideoTextureView)
    if (surfaceView.isAvailable) {
      val surface = Surface(surfaceView.surfaceTexture)
      this@LinkVideoView.surface?.release()
      this@LinkVideoView.surface = surface
      return surface
    }
    return null
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    surface?.release()
    surface = null
    // The callback is told null only after the Surface is released.
    availableCallback?.invoke(null)
  }
}
