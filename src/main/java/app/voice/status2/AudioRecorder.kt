/*
 * Drives a RecordAudioManager through the RecorderState machine and relays its events to a
 * RecorderListener on the Android main thread. Each public call replaces state with the value the
 * current state returns, so an illegal move throws IllegalStateException from that state.
 * startRecording stores the path and start time that the spectrum callback and stopRecording later
 * use to report elapsed seconds.
 */
package app.voice.status2

import com.quavatro.meelivevideo.RecordAudioManager
import com.quavatro.meelivevideo.VideoEffect
import app.log.Logger
import java.io.File

open class AudioRecorder @JvmOverloads constructor(
        private val listener: RecorderListener = RecorderListener.LogRecorderListener
) : RecordAudioManager.SpectrumListenr {

    private val audioManager = RecordAudioManager().apply {
        setSpectrumLister(this@AudioRecorder)
    }
    private var state : RecorderState = RecorderState.create(audioManager)
    private var startTime : Long = 0
    private var currentPath : String = ""

    override fun AudioPower(power: Int, time: Long) {
        // Elapsed seconds are taken when the callback fires, not when the main-thread task runs.
        val duration = (System.currentTimeMillis() - startTime) / 1000f
        //切换线程后回调
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule {
            // Checked on the main thread, so callbacks that arrive after stopping or closing are
            // dropped.
            if (state !is RecorderState.RecordingState) {
                return@schedule
            }
            listener.onRecordPower(currentPath, duration)
        }
    }

    open fun closeRecorder(): RecorderState {
        state = state.close()
        onClosed()
        return state
    }

    @Synchronized
    fun isOpened(): Boolean {
        Logger.d("Recorder.isOpened():" + state)
        // True for the opened, recording and stopped states.
        return (state !is RecorderState.IdleState) && (state !is RecorderState.ClosedState)
    }

    fun notifyRecordStart(path: String) {
        currentPath = path
        startTime = System.currentTimeMillis()
        //切换线程后回调
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule {
            listener.onRecordStart(path)
        }
    }
    fun notifyRecordStop() {
        val recordedFile = File(currentPath)
        val fileLength = if (recordedFile.exists()) recordedFile.length() else 0L
        // A missing or empty file gives 0, which the min below keeps unless the video duration is
        // smaller.
        val elapsedSeconds = if (fileLength > 0)
            (System.currentTimeMillis() - startTime).toFloat() / 1000 else 0f
        val videoDuration = (VideoEffect.getVideoDuration(currentPath).toFloat()) / 1000
        Logger.d("Recorder.duration():" + elapsedSeconds + ", " + videoDuration)

        // The shorter of wall-clock time and the duration read from the file wins. For example,
        // 5.2 s elapsed and 4800 from getVideoDuration report 4.8.
        val timeCount = Math.min(elapsedSeconds, videoDuration)

        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule {
            listener.onRecordStop(currentPath, timeCount)
        }
    }


    open fun openRecorder(): RecorderState {
        state = state.open()
        onOpened()
        return state
    }

    fun onOpened() {

    }

    fun onClosed() {

    }

    open fun startRecording(path: String): RecorderState {
        // A repeated start while recording returns early, so the path and start time of the
        // running recording are kept.
        if (state is RecorderState.RecordingState) {
            return state
        }
        // From the idle or closed state this throws before notifyRecordStart, leaving the earlier
        // path and time in place.
        state = state.start(path)
        notifyRecordStart(path)
        return state
    }

    fun record(path: String): RecorderState = startRecording(path)

    fun release(): RecorderState = closeRecorder()

    open fun stopRecording(): RecorderState {
        state = state.stop()
        // Runs even when stop() left the state unchanged, such as from the stopped state, so
        // listeners can get onRecordStop more than once. closeRecorder never calls it.
        notifyRecordStop()
        return state
    }

}
