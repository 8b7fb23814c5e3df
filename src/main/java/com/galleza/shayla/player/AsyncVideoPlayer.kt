/*
 * Runs VideoPlayer's start, stop, pause, playCache and ijk start on a dedicated HandlerThread
 * instead of the caller's thread. Each public call becomes a Message sent through postMessage.
 * postMessage keeps at most one queued message per code and refuses everything once state reaches
 * STOP. handleMessage then makes the real player call under a lock on the VideoPlayer class and
 * records the new state. release runs on the caller's thread under the same lock: it clears the
 * queue, stops the player if needed, releases it and quits the thread.
 */
package com.galleza.shayla.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import app.log.Logger
import app.thread.instrument.hook.NamedHandlerThread
import app.thread.instrument.hook.ThreadHooks
import com.quavatro.meelivevideo.VideoPlayer
import java.util.concurrent.atomic.AtomicInteger

class AsyncVideoPlayer(context: Context) : VideoPlayer(context), Handler.Callback {
    companion object {
        fun create(context: Context): AsyncVideoPlayer {
            return AsyncVideoPlayer(context)
        }

        // Player states; START is also the start message code
        private const val NONE = 0

        private const val START = NONE + 1

        private const val IJK_START = NONE + 6

        private const val PAUSE = START + 1

        private const val STOP = PAUSE + 1

        private const val RELEASE = STOP + 1

        // Message codes
        private const val PLAY_CACHE = 2

        private const val MSG_PAUSE = 3

        private const val MSG_STOP = 4

        private const val KEY_VID = "key_vid"

        private const val KEY_PATH = "key_path"
    }

    /**
     * Created and started on first use, so whichever of handler, postMessage or release touches it
     * first starts the thread.
     */
    val thread: HandlerThread by lazy {
        val handlerThread = NamedHandlerThread("AsyncVideoPlayer-Thread", "\u200bcom.galleza.shayla.player.AsyncVideoPlayer\$thread\$2")
        ThreadHooks.rename(handlerThread, "\u200bcom.galleza.shayla.player.AsyncVideoPlayer\$thread\$2")
        handlerThread.start()
        handlerThread
    }

    /**
     * Holds NONE, START, PAUSE, STOP or RELEASE and is read and written from both the caller's
     * thread and the handler thread.
     */
    val state: AtomicInteger by lazy {
        AtomicInteger(NONE)
    }

    /**
     * Bound to the worker thread's looper with this as callback, so every posted message lands in
     * handleMessage.
     */
    val handler: Handler by lazy {
        Handler(thread.looper, this)
    }

    override fun start() {
        postCommand(START)
    }

    fun startIjkPlayer() {
        postCommand(IJK_START)
    }

    override fun stop() {
        postCommand(MSG_STOP)
    }

    override fun pause() {
        postCommand(MSG_PAUSE)
    }

    override fun release() {
        synchronized(VideoPlayer::class.java) {
            // A repeated release returns here, so the teardown below runs once.
            if (state.get() >= RELEASE) {
                return
            }

            // Drops pending commands so none of them reach the player after it is released.
            this.handler.removeCallbacksAndMessages(null)

            // Stops the player first only when no stop has run yet, the same check the MSG_STOP
            // branch makes.
            if (state.get() < STOP) {
                if (this.ijkMediaPlayer != null) {
                    try {
                        super.stop()
                    } catch (ignored: Exception) {
                    } finally {
                    }
                }
                state.set(STOP)
            }

            super.setDisplay(null as Surface?)

            state.set(RELEASE)
            // Kept in a local so the listeners below are cleared on the same instance that
            // super.release worked on.
            val player = this.ijkMediaPlayer
            try {
                super.release()
            } catch (ignored: Exception) {
            } finally {
            }

            player?.apply {
                setOnInkeMessageListener(null)
                setOnErrorListener(null)
                setOnCompletionListener(null)
                setOnNativeInvokeListener(null)
                setOnMediaCodecSelectListener(null)
            }
            // Ends the looper; any message still handled returns early because state is already
            // RELEASE.
            thread.quitSafely()
        }
    }

    override fun playCache(vid: String?, path: String?) {
        // vid and path travel in a Bundle because the message code alone cannot carry them; blank
        // values are dropped later on the handler thread.
        val message = Message.obtain(handler, PLAY_CACHE)
        val bundle = Bundle()
        bundle.putString(KEY_VID, vid)
        bundle.putString(KEY_PATH, path)
        message.data = bundle
        postMessage(message)
    }

    override fun handleMessage(msg: Message?): Boolean {
        msg?.apply {
            // Messages arriving after release are consumed without touching the player.
            if (state.get() >= RELEASE) {
                return true
            }

            synchronized<Unit>(VideoPlayer::class.java) {
                when (what) {
                    START -> {
                        super.start()
                        state.set(START)
                    }

                    IJK_START -> {
                        // Calls the underlying player directly and leaves state unchanged.
                        ijkMediaPlayer?.start()
                    }

                    PLAY_CACHE -> {
                        val vid = data.getString(KEY_VID)
                        val path = data.getString(KEY_PATH)
                        if (!vid.isNullOrBlank() && !path.isNullOrBlank()) {
                            super.playCache(vid, path)
                        }
                    }

                    MSG_PAUSE -> {
                        ijkMediaPlayer?.pause()
                        state.set(PAUSE)
                    }

                    MSG_STOP -> {
                        // The player is stopped only while state is below STOP, but state is set
                        // to STOP either way.
                        if (state.get() < STOP) {
                            if (ijkMediaPlayer != null) {
                                try {
                                    super.stop()
                                } catch (ignored: Exception) {
                                } finally {
                                }
                            }
                        }
                        state.set(STOP)
                    }
                }
            }
            return true
        }
        // A null message is reported as not handled.
        return false
    }

    fun postCommand(command: Int, firstPriority: Boolean = false) {
        postMessage(Message.obtain(handler, command), firstPriority)
    }

    fun postMessage(msg: Message, firstPriority: Boolean = false) {
        // getThreadId stays -1 until the thread's run method has begun, so messages posted before
        // that are dropped.
        if (thread.threadId <= 0) {
            return
        }
        // Once stopped or released, no command is queued, start included, so nothing restarts the
        // thread's work.
        if (state.get() >= STOP) {
            return
        }
        try {
            // Only one message per code is queued: a duplicate replaces the queued one, at the
            // front if firstPriority, else at the back. E.g. a second playCache while one is
            // pending keeps the second vid and path.
            if (!handler.hasMessages(msg.what)) {
                if (firstPriority) {
                    handler.sendMessageAtFrontOfQueue(msg)
                } else {
                    handler.sendMessage(msg)
                }
            } else if (firstPriority) {
                handler.removeMessages(msg.what)
                handler.sendMessageAtFrontOfQueue(msg)
            } else {
                handler.removeMessages(msg.what)
                handler.sendMessage(msg)
            }
        } catch (ignored: Exception) {
            Logger.d("AsyncVideoPlayer.sendIfNoMessage():" + ignored.message)
        }
    }
}
