/*
 * Shows a still image with an optional muted, looping video laid over it in a TextureView, and
 * loops an optional audio track. play replaces whatever was playing. The video player needs the
 * texture's surface, so play starts it at once when a surface is held, and otherwise
 * onSurfaceTextureAvailable starts it from the stored url. Losing the surface releases only the
 * video player; stop, reset and detaching release both players.
 */
package com.galleza.shayla.voice.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The background of a script while a voice card is recorded: a picture, or a looping video shown
 * over its cover, with the script's accompaniment looping under it.
 */
class ScriptBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private val imageView = SimpleDraweeView(context)
    private val videoView = TextureView(context).apply {
        visibility = View.GONE
    }
    private var videoPlayer: MediaPlayer? = null
    private var audioPlayer: MediaPlayer? = null
    /**
     * Kept after play so a surface that arrives later, or returns after being destroyed, can still
     * start the video; empty means no video.
     */
    private var videoUrl: String = ""
    private var surface: Surface? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.surfaceTextureListener = this
    }

    /**
     * Plays [video] (may be empty) over [image], with the accompaniment [audio] (may be empty).
     */
    fun play(video: String, audio: String, image: String) {
        stop()
        imageView.setImageURI(image)
        videoUrl = video
        if (video.isNotEmpty()) {
            videoView.visibility = View.VISIBLE
            // Without a surface yet, the video waits for onSurfaceTextureAvailable.
            surface?.let { startVideo(it) }
        } else {
            videoView.visibility = View.GONE
        }
        if (audio.isNotEmpty()) {
            // createPlayer returns null when the source cannot be set, leaving no audio.
            audioPlayer = createPlayer(audio)
        }
    }

    fun onPause() {
        videoPlayer?.takeIf { it.isPlaying }?.pause()
        audioPlayer?.takeIf { it.isPlaying }?.pause()
    }

    fun stop() {
        videoPlayer?.release()
        videoPlayer = null
        audioPlayer?.release()
        audioPlayer = null
    }

    fun reset() {
        stop()
        videoUrl = ""
        videoView.visibility = View.GONE
        // The cast picks the String overload of setImageURI, clearing the image.
        imageView.setImageURI(null as String?)
    }

    private fun startVideo(surface: Surface) {
        // Stops a second video player when both play and the surface callback reach here, and
        // stops playback with no url.
        if (videoUrl.isEmpty() || videoPlayer != null) {
            return
        }
        videoPlayer = createPlayer(videoUrl) { player ->
            player.setSurface(surface)
            // Zero volume on both channels mutes the video, so only the accompaniment is heard.
            player.setVolume(0f, 0f)
        }
    }

    private fun createPlayer(source: String, configure: (MediaPlayer) -> Unit = {}): MediaPlayer? =
        MediaPlayer().let { player ->
            try {
                player.apply {
                    setDataSource(source)
                    // Looping and the prepared listener are set before prepareAsync, so playback
                    // starts by itself once preparation finishes.
                    isLooping = true
                    configure(this)
                    setOnPreparedListener { it.start() }
                    prepareAsync()
                }
            } catch (e: Exception) {
                player.release()
                Log.w("ScriptBackgroundView", "Cannot play media source", e)
                null
            }
        }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        val newSurface = Surface(texture)
        surface = newSurface
        startVideo(newSurface)
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = Unit

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        videoPlayer?.release()
        videoPlayer = null
        surface?.release()
        surface = null
        // Returning true lets the TextureView release the texture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }
}
