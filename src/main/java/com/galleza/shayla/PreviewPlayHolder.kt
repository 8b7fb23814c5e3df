/*
 * Plays one looping video on a bound texture view. The cover and the play icon are hidden while it
 * plays and shown again on pause or release. bind first releases the previous player, play creates
 * and prepares a MediaPlayer lazily, and playWhenReady decides whether it starts once preparation
 * completes.
 */
package com.galleza.shayla

import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.galleza.shayla.custom.TextureRenderView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * The one player of the media picker's video preview: it plays the bound item's video on that
 * item's texture, hiding the cover and the play icon while it plays.
 */
class PreviewPlayHolder {
    private var player: MediaPlayer? = null
    private var cover: SafetySimpleDraweeView? = null
    private var textureView: TextureRenderView? = null
    private var status: ImageView? = null
    private var uri: Uri? = null
    private var surface: Surface? = null
    private var prepared = false
    /**
     * play sets this and pause clears it, so a pause during asynchronous preparation keeps the
     * prepared player from starting.
     */
    private var playWhenReady = false

    fun bind(cover: SafetySimpleDraweeView, textureView: TextureRenderView, uri: Uri?) {
        // This runs before the fields are replaced, so it frees the old item's player and surface
        // and shows the old item's cover again.
        release()
        this.cover = cover
        this.textureView = textureView
        this.uri = uri
    }

    fun setImageVisible(status: ImageView) {
        this.status = status
        status.visibility = View.VISIBLE
    }

    fun play() {
        playWhenReady = true
        val current = player
        if (current != null) {
            // A player that is still preparing is not started here; the prepared listener starts
            // it if playWhenReady is still true.
            if (prepared) current.start()
        } else {
            // Without a view, a uri or a ready surface texture, play returns before hiding the
            // cover, and no player exists until play is called again.
            val view = textureView ?: return
            val source = uri ?: return
            val texture = view.surfaceTexture ?: return
            player = MediaPlayer().apply {
                setDataSource(view.context, source)
                setSurface(Surface(texture).also { surface = it })
                isLooping = true
                setOnPreparedListener {
                    prepared = true
                    if (playWhenReady) it.start()
                }
                prepareAsync()
            }
        }
        cover?.visibility = View.INVISIBLE
        status?.visibility = View.INVISIBLE
    }

    fun pause() {
        playWhenReady = false
        player?.takeIf { it.isPlaying }?.pause()
        status?.visibility = View.VISIBLE
    }

    fun release() {
        player?.release()
        player = null
        surface?.release()
        surface = null
        // prepared is reset so that the next player waits for its own preparation.
        prepared = false
        cover?.visibility = View.VISIBLE
        status?.visibility = View.VISIBLE
    }
}
