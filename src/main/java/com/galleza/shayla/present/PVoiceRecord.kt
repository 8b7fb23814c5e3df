/*
 * Records a voice message while a button is held down, driven by that button's touch events. A
 * press starts recording only if the link-alert check passes and
 * VideoLinkOne2OneActivity.stateHolder.notPk is false. Dragging the finger far enough upward marks
 * the take as cancelled. Release or a cancelled gesture stops the recorder. RecordCallback shows
 * the guide layer while recording and hides it afterwards. On stop it reports onRecordFinish or
 * onRecordCancel from the length and the cancel flag. isRecording makes repeated start and stop
 * calls no-ops, and the start, stop, release and destroy methods are @Synchronized.
 */
package com.galleza.shayla.present

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.avatar.noCheckPermission
import app.media.ImageFileChecker
import app.voice.status2.AudioRecorder
import app.voice.status2.RecorderListener
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import base.log.logE
import base.util.crypto.hash
import com.galleza.shayla.R
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.track.ImVoiceClick
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.view.VoiceGuideLayer
import java.io.File

/**
 * checkPermission is called with true before each start; if it returns false, startRecorder
 * returns without recording.
 */
class PVoiceRecord(liveId: Int, private val recordStateListener: RecordStateListener, private val voiceLayerGroup: ViewGroup, voiceButton: View, private val checkPermission: (Boolean) -> Boolean = ::noCheckPermission) {
    private val recorder: AudioRecorder = AudioRecorder(RecordCallback())
    /**
     * Each recording goes into a directory built from liveId, which init creates if it does not
     * exist yet.
     */
    private val fileDir: File = ImageFileChecker.getFileDir(GlobalContext.getAppContext(), File.separator + liveId + File.separator)
    private val cancelDistance = dpToPx(60)
    private val guideLayer: VoiceGuideLayer
    private var touchStartY = 0f
    private var isCanceling = false
    private var isRecording = false

    init {
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        guideLayer = VoiceGuideLayer(voiceLayerGroup.context)
        guideLayer.setMaxVoiceLength(60 * 1000L)
        guideLayer.setBackgroundResource(R.color.black_10_tran)
        // Returning true consumes every event, so the button keeps receiving MOVE and UP after
        // DOWN; ACTION_CANCEL is handled like UP so an interrupted gesture still stops recording.
        voiceButton.setOnTouchListener { v, event ->
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    v.isPressed = true
                    onTouchDown(event)
                }
                MotionEvent.ACTION_MOVE -> onTouchMove(event)
                MotionEvent.ACTION_UP -> {
                    onTouchUp()
                    v.isPressed = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    onTouchUp()
                    v.isPressed = false
                }
            }
            true
        }
    }

    private fun onTouchDown(event: MotionEvent) {
        // onRecordBegin fires as soon as both checks pass, before startRecorder, which can still
        // return early on the permission check or while already recording.
        if (LinkAlertManager.instance.checkIdleOrToast() &&
                !VideoLinkOne2OneActivity.stateHolder.notPk) {
            recordStateListener.onRecordBegin()
            touchStartY = event.y
            isCanceling = false
            startRecorder()
        }
    }

    private fun onTouchMove(event: MotionEvent) {
        // Screen y shrinks upward, so only an upward drag counts: if cancelDistance were 180 px,
        // starting at y=500 and moving to y=300 gives 200 > 180 and marks the take as cancelled,
        // while moving back down clears the flag again.
        setCanceling(touchStartY - event.y > cancelDistance)
    }

    @Synchronized
    fun onTouchUp() {
        "PVoiceRecord.actionUp():$isRecording".logE()
        stopRecorder()
    }

    /**
     * A fresh name is built from the current time on every read, so each startRecorder call writes
     * a new .voc file.
     */
    val fileName: String
        get() = "${"${System.currentTimeMillis()}".hash()}.voc"

    fun getFilePath(): String = File(fileDir, fileName).absolutePath

    fun getRecordStateListener() = recordStateListener

    fun setCanceling(canceling: Boolean) {
        isCanceling = canceling
        guideLayer.setIsCanceling(canceling)
    }

    @Synchronized
    fun destroy() {
        stopRecorder()
        release()
    }

    @Synchronized
    fun release() {
        "PVoiceRecord.release():$isRecording".logE()
        recorder.closeRecorder()
    }

    @Synchronized
    fun startRecorder() {
        "PVoiceRecord.startRecorder():$isRecording".logE()
        // Guards against a second start while a recording is running, e.g. from a repeated
        // ACTION_DOWN.
        if (isRecording || !checkPermission(true)) return
        // release closes the recorder, so a start after release reopens it here.
        if (!recorder.isOpened()) {
            recorder.openRecorder()
        }
        isRecording = true
        val path = getFilePath()
        recorder.startRecording(path)
    }

    @Synchronized
    fun stopRecorder() {
        "PVoiceRecord.stopRecorder():$isRecording".logE()
        // UP, CANCEL, destroy and the 60-second auto stop can all reach this method, and only the
        // first call stops the recorder.
        if (!isRecording) return
        recorder.stopRecording()
        isRecording = false
    }

    interface RecordStateListener {
        fun onRecordBegin()
        fun onRecordCancel()
        fun onRecordFinish(recorderPath: String, forSeconds: Float)
    }

    inner class RecordCallback : RecorderListener {
        override fun onRecordStart(path: String) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.BOTTOM
            voiceLayerGroup.visibility = View.VISIBLE
            guideLayer.show(voiceLayerGroup, params)
            guideLayer.updateRecordTime(0)
        }

        override fun onRecordPower(path: String, sd: Float) {
            // sd is truncated with toInt, so 59.9 shows as 59 and the auto stop happens once the
            // value reaches 60.
            val currentTime = sd.toInt()
            // Stop automatically once the maximum length of 60 seconds is reached
            if (currentTime >= 60) {
                stopRecorder()
            }
            guideLayer.updateRecordTime(currentTime)
        }

        override fun onRecordStop(path: String, forSeconds: Float) {
            voiceLayerGroup.visibility = View.GONE
            guideLayer.dismiss()
            // Length decides first and the cancel flag only afterwards: 0.8 s always shows the
            // short toast and cancels, while 5.0 s finishes unless the finger was still dragged up
            // past cancelDistance when recording stopped.
            if (forSeconds < 1) {
                ToastUtil.show(GlobalContext.getString(R.string.record_time_short))
                recordStateListener.onRecordCancel()
                ImVoiceClick("short").send()
            } else {
                ImVoiceClick("long").send()
                if (!isCanceling) {
                    recordStateListener.onRecordFinish(path, forSeconds)
                } else {
                    recordStateListener.onRecordCancel()
                }
            }
        }
    }
}
