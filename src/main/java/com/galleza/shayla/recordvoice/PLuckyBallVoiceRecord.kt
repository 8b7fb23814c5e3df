/*
 * Records a voice message while a button is held, shows a guide layer with a countdown, and
 * reports the result through RecordStateListener. The touch listener drives the flow. DOWN starts
 * AudioRecorder into a timestamped file under a per-session folder, MOVE sets canceling by how far
 * the finger slid up, and UP or CANCEL stops the recording. RecordCallback receives the recorder
 * events and reports completion only for recordings of at least 3 that were not being canceled.
 * The recording flag, changed only in synchronized methods, keeps each start paired with one stop.
 */
package com.galleza.shayla.recordvoice

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.ResourceUtil
import app.avatar.noCheckPermission
import app.log.Logger
import app.media.ImageFileChecker
import app.toast.ToastUtil
import app.voice.status2.AudioRecorder
import app.voice.status2.RecorderListener
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import java.io.File

class PLuckyBallVoiceRecord(
    sessionId: Int,
    private val recordStateListener: RecordStateListener,
    private val voiceLayerGroup: ViewGroup,
    voiceButton: View,
    private val checkPermission: (Boolean) -> Boolean = ::noCheckPermission) {

    interface RecordStateListener {
        fun onRecordCompleted(path: String?, duration: Float)
        fun onRecordCancelled()
    }

    //voice record
    private val recorder: AudioRecorder = AudioRecorder(RecordCallback())
    /**
     * Folder named after sessionId; init creates it if missing.
     */
    private val voiceDir: File =
        ImageFileChecker.getFile(ResourceUtil.getAppContext(), File.separator + sessionId + File.separator)
    //recording state
    private var recording = false
    private var canceling = false
    private val cancelDistance = dpToPx(60)
    //ui
    private val guideLayer: LuckyBallVoiceGuideLayer

    init {
        if (!voiceDir.exists()) {
            voiceDir.mkdirs()
        }
        //guide layer
        guideLayer = LuckyBallVoiceGuideLayer(voiceLayerGroup.context)
        // 60 * 1000 = 60000, matching the 60 at which onRecordPower stops the recorder.
        guideLayer.maxVoiceLength = 60 * 1000L
        guideLayer.setBackgroundResource(R.drawable.voice_record_background)
        //button
        voiceButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.isPressed = true
                        // The DOWN position is the reference for the upward slide measured in
                        // checkCancel.
                        startY = event.getY()
                        setCanceling(false)
                        startRecorder()
                    }
                    MotionEvent.ACTION_MOVE -> checkCancel(event)
                    MotionEvent.ACTION_UP -> {
                        actionUp()
                        view.isPressed = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        actionUp()
                        view.isPressed = false
                    }
                }
                // Consuming every event keeps MOVE and UP arriving at this button.
                return true
            }
        })
    }

    /**
     * Declared after init, but only read and written in touch callbacks, which run after
     * construction.
     */
    private var startY = 0f

    fun checkCancel(event: MotionEvent) {
        // Sliding up lowers the current y below startY. If cancelDistance is 150px, moving from
        // 200 to 20 gives 180 > 150, which marks the recording as canceling.
        setCanceling(startY - event.getY() > cancelDistance)
    }

    @Synchronized
    fun startRecorder() {
        Logger.d("PVoiceRecord.startRecorder():$recording")
        // A repeated DOWN, or one without the permission, starts nothing.
        if (recording || !checkPermission(true)) return
        if (!recorder.isOpened()) {
            recorder.openRecorder()
        }
        // Set before startRecording so a repeated DOWN returns early.
        recording = true
        recorder.startRecording(File(voiceDir, "${System.currentTimeMillis()}.voc").absolutePath)
    }

    @Synchronized
    fun actionUp() {
        Logger.d("PVoiceRecord.actionUp():$recording")
        stopRecorder()
    }

    fun getStateListener(): RecordStateListener {
        return recordStateListener
    }

    fun setCanceling(canceling: Boolean) {
        this.canceling = canceling
        guideLayer.setIsCanceling(canceling)
    }

    @Synchronized
    fun release() {
        Logger.d("PVoiceRecord.release():$recording")
        recorder.closeRecorder()
    }

    fun onPermissionChanged(granted: Boolean) {
        //do nothing
    }

    @Synchronized
    fun stopRecorder() {
        Logger.d("PVoiceRecord.stopRecorder():$recording")
        // A stop with no active recording, such as UP after a refused permission, does nothing.
        if (!recording) return
        recorder.stopRecording()
        recording = false
    }

    private inner class RecordCallback : RecorderListener {
        override fun onRecordStart(path: String) {
            //show guide layer
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.BOTTOM
            guideLayer.show(voiceLayerGroup, params)
            guideLayer.updateCountdown(0)
        }

        override fun onRecordPower(path: String, dbCount: Float) {
            //update voice duration
            val duration = dbCount.toInt()
            // Stopping at 60 makes onRecordStop deliver the result.
            if (duration >= 60) stopRecorder()
            guideLayer.updateCountdown(duration)
        }

        override fun onRecordStop(path: String, duration: Float) {
            guideLayer.hide()

            // A duration under 3 is always reported as cancelled. The toast appears only if the
            // user was not already sliding to cancel.
            if (duration < 3) {
                if (!canceling) ToastUtil.show("录音时长不能低于3.0秒哦")
                getStateListener().onRecordCancelled()
            } else {
                if (!canceling) getStateListener().onRecordCompleted(path, duration)
                else getStateListener().onRecordCancelled()
            }
        }
    }

}
