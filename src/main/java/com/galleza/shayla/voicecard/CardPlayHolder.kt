/*
 * Coordinates playback for one voice card: an audio player for the voice URL, plus an optional
 * video player drawing onto a TextureRenderView. A still image, a cover view and a wavy avatar
 * animation are kept in step with them. bind supplies the views and URLs, clickAction toggles
 * between play and pause, and stop and release reset the card. playState is the shared state every
 * call checks. A pause arriving within 500 ms of the previous pause is deferred through a
 * main-looper handler, and play cancels any such deferred pause.
 */
package com.galleza.shayla.voicecard

import android.os.Handler
import android.os.Looper
import android.view.View
import app.log.Logger
import app.voice.VoicePlayerUtils
import app.voice.VoicePreloadUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.custom.WavyAvatarView
import com.galleza.shayla.formatLog
import com.galleza.shayla.player.VideoPlayerUtils

class CardPlayHolder {

    /**
     * The still image is shown when the video is ready, and hidden 500 ms after the video
     * completes or fails.
     */
    private val player = VideoPlayerUtils().apply {
        setOnReady { setImageVisible() }
        setOnCompletion { setImageVisible(false) }
        setOnError { setImageVisible(false) }
    }

    private var image: SimpleDraweeView? = null

    private var textureView: TextureRenderView? = null

    private var avatarView: WavyAvatarView? = null

    private var coverView: View? = null

    var repeatAction: (() -> Unit)? = null

    private var lastToggleTime: Long = 0

    private var voiceUrl: String = ""
    private var videoUrl: String = ""

    private var index = -1

    var playState = PlayState.STOP

    /**
     * Returns the state the UI should show; only PLAY takes the pause branch, because PAUSE and
     * STOP both rank after PLAY in isAtLeast.
     */
    val clickAction: () -> PlayState = {
        if (playState.isAtLeast(PlayState.PLAY)) {
            coverView?.visibility = View.VISIBLE
            onBuffering(false)
            pause()
            PlayState.PAUSE
        } else {
            play()
            PlayState.PLAY
        }
    }

    private val audioPlayer = VoicePlayerUtils().apply {
        setRepeatListener(object : VoicePlayerUtils.RepeatListener {
            override fun onRepeat() {
                repeatAction?.invoke()
            }
        })
    }

    fun bind(
        image: SimpleDraweeView,
        voiceUrl: String,
        renderView: TextureRenderView,
        videoUrl: String
    ) {
        this.textureView = renderView
        this.image = image

        setVideoUrl(videoUrl)
        setVoiceUrl(voiceUrl)
    }

    fun pause() {
        Logger.info(formatLog("voiceCardFeed pause playState: $playState"))
        // A deferred pauseTask also enters here, so it does nothing if the card is no longer
        // playing by then.
        if (playState != PlayState.PLAY) return
        // Too soon after the last pause: retry once the interval has passed
        if (System.currentTimeMillis() - lastToggleTime < 500) {
            Logger.info(formatLog("voiceCardFeed pause fail post pause next 500ms"))
            handler.removeCallbacks(pauseTask)
            handler.postDelayed(pauseTask, 500)
            return
        }
        audioPlayer.pause()
        player.pauseVideo()
        avatarView?.stopWavyAnimation()
        playState = PlayState.PAUSE
        lastToggleTime = System.currentTimeMillis()
    }

    fun play() {
        Logger.info(formatLog("voiceCardFeed play playState=${playState}, texture=${textureView}"))
        // Without a voice URL nothing starts, even when a video URL is set.
        if (playState == PlayState.PLAY
            || voiceUrl.isBlank()
        ) return
        // Dropping a queued pause keeps a quick pause-then-play from being undone 500 ms later.
        handler.removeCallbacks(pauseTask)
        if (videoUrl.isNotBlank()) textureView?.let { player.playVideo(videoUrl, it) }
        audioPlayer.play()
        avatarView?.resumeWavyAnimation()

        coverView?.visibility = View.INVISIBLE
        // Success is judged only by the audio player directly after play(); on failure the state
        // becomes PAUSE, so the next click tries play again.
        when (audioPlayer.isPlaying()) {
            true -> {
                playState = PlayState.PLAY
                Logger.info(formatLog("voiceCardFeed playing"))
            }
            false -> {
                Logger.info(formatLog("voiceCardFeed play fail"))
                pause()
                playState = PlayState.PAUSE
            }
        }
    }

    fun release() {
        Logger.info(formatLog("voiceCardFeed stop playState: $playState"))
        // Clearing the URLs through the setters means a later bind with the same URLs is not
        // skipped by their equality check.
        setVoiceUrl("")
        setVideoUrl("")
        image = null
        textureView = null
        handler.removeCallbacks(pauseTask)
        playState = PlayState.STOP
        // Audio and video release both run on the calling thread.
        audioPlayer.release()
        player.release()
        avatarView?.stopWavyAnimation()
        avatarView = null
    }

    fun onBuffering(isBuffering: Boolean) {
    }

    fun setAvatarView(avatarView: WavyAvatarView?) {
        this.avatarView = avatarView
    }

    fun setIndex(index: Int) {
        val oldIndex = this.index
        this.index = index
    }

    fun setCoverView(coverView: View?) {
        this.coverView = coverView
    }

    private fun setVideoUrl(url: String) {
        // Rebinding the same URL changes nothing.
        if (videoUrl == url) return
        videoUrl = url
        if (url.isBlank()) return
        setImageVisible()

    }

    private fun setVoiceUrl(url: String) {
        if (voiceUrl == url) return
        voiceUrl = url
        if (url.isBlank()) return
        // Preloading and setting the URL happen only when the URL actually changes, so the audio
        // player keeps its state across repeated binds of one card.
        VoicePreloadUtils.preload(voiceUrl)
        audioPlayer.setUrl(voiceUrl)
    }


    fun setImageVisible(visible: Boolean = true) {
        if (visible) {
            // Showing is posted at once, while hiding waits 500 ms.
            image?.post {
                image?.visibility = View.VISIBLE
            }
        } else {
            image?.postDelayed({
                image?.visibility = View.INVISIBLE
            }, 500)
        }
    }

    /**
     * Unlike release, stop keeps the URLs and bound views and shows the still image again.
     */
    fun stop() {
        Logger.info(formatLog("voiceCardFeed stop playState: $playState"))
        setImageVisible()
        audioPlayer.stop()
        player.stopVideo()
        avatarView?.stopWavyAnimation()
        playState = PlayState.STOP
    }

    enum class PlayState {
        PLAY, PAUSE, STOP;

        /**
         * Ranks by declaration order: PLAY.isAtLeast(PLAY) gives 0 <= 0, which is true, while
         * PAUSE.isAtLeast(PLAY) gives 1 <= 0, which is false.
         */
        fun isAtLeast(state: PlayState): Boolean {
            return this.compareTo(state) <= 0
        }
    }

    private val handler: Handler = Handler(Looper.getMainLooper())

    private val pauseTask = Runnable {
        pause()
    }
}
