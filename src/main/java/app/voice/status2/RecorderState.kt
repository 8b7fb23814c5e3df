/*
 * A state machine over one RecordAudioManager, where every transition returns the next state
 * object and the caller must keep it. The base class throws IllegalStateException for open, start
 * and stop, so each subclass allows only its own moves. Idle and closed can open, opened and
 * stopped can start, recording can stop, and every state can close. Repeat calls, such as stop
 * when stopped or start while recording, return the same state without touching the manager.
 */
package app.voice.status2

import com.quavatro.meelivevideo.RecordAudioManager
import app.log.Logger

sealed class RecorderState(
        private val audioManager: RecordAudioManager
) {

    fun getAudioManager(): RecordAudioManager {
        return audioManager
    }

    abstract fun close(): RecorderState

    open fun open(): RecorderState {
        Logger.d("RecorderState.open():" + this)
        throw IllegalStateException("Illegal call open()." + this)
    }

    open fun start(path : String): RecorderState {
        Logger.d("RecorderState.start()::" + this + ", " + path)
        throw IllegalStateException("Illegal call start().." + this)
    }

    open fun stop(): RecorderState {
        Logger.d("RecorderState.stop():" + this)
        throw IllegalStateException("Illegal call stop().." + this)
    }

    class IdleState internal constructor(audioManager: RecordAudioManager) : RecorderState(audioManager) {

        override fun open(): RecorderState {
            getAudioManager().openAudioRecorder()
            return OpenedState(getAudioManager())
        }

        /**
         * Stop before any open does nothing here, whereas the opened state throws on stop.
         */
        override fun stop(): RecorderState = this

        override fun close(): RecorderState = this
    }

    class OpenedState internal constructor(audioManager: RecordAudioManager) : RecorderState(audioManager) {

        override fun start(path: String): RecorderState {
            getAudioManager().startAudioRecorder(path, 20)
            return RecordingState(getAudioManager())
        }

        override fun close(): RecorderState {
            getAudioManager().closeAudioRecorder()
            return ClosedState(getAudioManager())
        }
    }

    class ClosedState internal constructor(audioManager: RecordAudioManager) : RecorderState(audioManager) {
        override fun close(): RecorderState = this

        override fun open(): RecorderState {
            getAudioManager().openAudioRecorder()
            return OpenedState(getAudioManager())
        }

        override fun stop(): RecorderState = this
    }

    class RecordingState internal constructor(audioManager: RecordAudioManager) : RecorderState(audioManager) {

        override fun stop(): RecorderState {
            getAudioManager().stopAudioRecorder()
            return StoppedState(getAudioManager())
        }

        override fun close(): RecorderState {
            // The stopped state that stop() returns is discarded; only its manager call matters,
            // so closing while recording always stops and then closes.
            stop()
            getAudioManager().closeAudioRecorder()
            return ClosedState(getAudioManager())
        }

        override fun start(path: String): RecorderState = this

    }

    class StoppedState internal constructor(audioManager: RecordAudioManager) : RecorderState(audioManager) {

        override fun close(): RecorderState {
            getAudioManager().closeAudioRecorder()
            return ClosedState(getAudioManager())
        }

        override fun stop(): RecorderState = this

        override fun start(path: String): RecorderState {
            // Restarting from stopped reuses the manager that is already open, without calling
            // openAudioRecorder again.
            getAudioManager().startAudioRecorder(path, 20)
            return RecordingState(getAudioManager())
        }
    }

    companion object {
        /**
         * Subclass constructors are internal, so code outside this module starts a recorder from
         * this idle state.
         */
        fun create(manager: RecordAudioManager): IdleState {
            return RecorderState.IdleState(manager)
        }
    }
}
