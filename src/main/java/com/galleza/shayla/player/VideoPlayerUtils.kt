/*
 * Drives one AsyncVideoPlayer at a time on a TextureRenderView. play resumes a paused player when
 * the url and view are the same, and otherwise releases the player and builds a new one. The
 * surface is attached at once if the texture is ready, or later when it becomes available, and
 * only for the player that is current at that moment. Each listener is a single slot, and several
 * setters write the same slot, so the last one set wins. The isPlaying and paused flags carry
 * state across play, pause, stop and release.
 */
package com.galleza.shayla.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import com.galleza.shayla.custom.TextureRenderView
import sdk.base.core.context.GlobalContext

class VideoPlayerUtils @JvmOverloads constructor(context: Context? = null) {

    /**
     * A null context falls back to the application context.
     */
    private val context: Context = context ?: GlobalContext.getAppContext()
    private var player: AsyncVideoPlayer? = null
    private var url: String? = null
    private var renderView: TextureRenderView? = null
    private var surface: Surface? = null
    /**
     * Set only by pause; it enables the resume path in play, and stop clears it.
     */
    private var paused = false

    var isPlaying = false
        private set

    private var prepareListener: (() -> Unit)? = null
    private var renderStartListener: (() -> Unit)? = null
    private var startListener: (() -> Unit)? = null
    private var resumeListener: (() -> Unit)? = null
    private var pauseListener: (() -> Unit)? = null
    private var stopListener: (() -> Unit)? = null
    private var completionListener: (() -> Unit)? = null
    private var errorListener: (() -> Unit)? = null
    /**
     * Receives the instance itself, so the listener can read isPlaying after a play, resume or
     * pause.
     */
    private var toggleListener: (VideoPlayerUtils.() -> Unit)? = null

    /**
     * setOnPrepareListener, setOnReady and onPrepared all write prepareListener, so a later call
     * replaces an earlier one. The render-start setters and the completion setters pair up the
     * same way.
     */
    fun setOnPrepareListener(listener: () -> Unit) {
        prepareListener = listener
    }

    fun setOnReady(listener: () -> Unit) {
        prepareListener = listener
    }

    fun onPrepared(listener: () -> Unit) {
        prepareListener = listener
    }

    fun setOnRenderListener(listener: () -> Unit) {
        renderStartListener = listener
    }

    fun setOnRenderStartListener(listener: () -> Unit) {
        renderStartListener = listener
    }

    fun setOnStartListener(listener: () -> Unit) {
        startListener = listener
    }

    fun setOnResumeListener(listener: () -> Unit) {
        resumeListener = listener
    }

    fun onPause(listener: () -> Unit) {
        pauseListener = listener
    }

    fun setOnStopListener(listener: () -> Unit) {
        stopListener = listener
    }

    fun setOnCompletion(listener: () -> Unit) {
        completionListener = listener
    }

    fun onComplete(listener: () -> Unit) {
        completionListener = listener
    }

    fun setOnError(listener: () -> Unit) {
        errorListener = listener
    }

    fun onPlayToggle(listener: VideoPlayerUtils.() -> Unit) {
        toggleListener = listener
    }

    fun play(url: String, renderView: TextureRenderView?, loop: Boolean = false) {
        val current = player
        // Resuming needs a live player, an earlier pause, and an equal url and view. Anything else
        // restarts playback from scratch.
        if (current != null && paused && url == this.url && renderView == this.renderView) {
            current.start()
            paused = false
            isPlaying = true
            resumeListener?.invoke()
            toggleListener?.invoke(this)
            return
        }
        // Releasing first disposes of the old player, its surface and its texture listener before
        // the new player is created.
        release()
        this.url = url
        this.renderView = renderView
        val newPlayer = AsyncVideoPlayer.create(context)
        player = newPlayer
        try {
            newPlayer.setLoopPlay(loop)
            newPlayer.setStreamUrl(url, false)
            // The prepare listener runs right after the stream url is set, before the surface is
            // attached and before start.
            prepareListener?.invoke()
            // With a null renderView, playback starts without any display.
            renderView?.let { attach(newPlayer, it) }
            newPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
            errorListener?.invoke()
            return
        }
        isPlaying = true
        startListener?.invoke()
        toggleListener?.invoke(this)
    }

    fun playVideo(url: String, renderView: TextureRenderView?) {
        play(url, renderView)
    }

    private fun attach(target: AsyncVideoPlayer, view: TextureRenderView) {
        val texture = view.surfaceTexture
        // A texture that is already available is used at once; otherwise the listener below waits
        // for it.
        if (view.isAvailable && texture != null) {
            setSurface(target, texture)
            return
        }
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // The identity check ignores callbacks for a player that was replaced or released
                // in the meantime.
                if (player === target) setSurface(target, surfaceTexture)
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) = Unit

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                if (player === target) {
                    target.setDisplay(null as Surface?)
                    surface?.release()
                    surface = null
                }
                // Returning true lets TextureView release the SurfaceTexture after this callback
                // returns.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit
        }
    }

    private fun setSurface(target: AsyncVideoPlayer, texture: SurfaceTexture) {
        // The previous Surface is released before the new texture is wrapped, so at most one
        // Surface is held.
        surface?.release()
        val newSurface = Surface(texture)
        surface = newSurface
        target.setDisplay(newSurface)
        // Render-start fires when a surface is set, not when the first frame is drawn.
        renderStartListener?.invoke()
    }

    fun pause() {
        // Without a player, or when nothing is playing, this does nothing, so repeated pauses fire
        // the listeners only once.
        val current = player ?: return
        if (!isPlaying) return
        current.pause()
        isPlaying = false
        paused = true
        pauseListener?.invoke()
        toggleListener?.invoke(this)
    }

    fun pauseVideo() {
        pause()
    }

    fun stop() {
        // stop clears paused, so a later play with the same url builds a new player instead of
        // resuming.
        val current = player ?: return
        current.stop()
        isPlaying = false
        paused = false
        stopListener?.invoke()
    }

    fun stopVideo() {
        stop()
    }

    fun release() {
        // Returns at once when there is no player, so a second call does nothing. Otherwise stop
        // runs first and fires stopListener.
        val current = player ?: return
        stop()
        player = null
        current.release()
        // Detaches the texture listener from the view so it no longer calls back into this
        // instance.
        renderView?.surfaceTextureListener = null
        surface?.release()
        surface = null
    }
}
