/*
 * Runs the voice card flow on one screen: the user picks a script, records up to 15 seconds of
 * audio over its background, previews it mixed with the script's accompaniment, and publishes it.
 * A three-page navigator holds the state, with 0 for script playback, 1 for recording and 2 for
 * preview, and the lifecycle callbacks stop or resume playback according to the current page.
 * Recording ends through the recorder listener, which either shows the preview or leaves a flag
 * for onResume. Publishing chains an accompaniment download, mixing through the editor, and upload
 * into one Observable, and reports progress through recordViewModel.publish.
 */
package com.galleza.shayla.voice

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.device.LoadingDialogUtils
import app.log.Logger
import app.login.UserManager
import app.toast.ToastUtil
import com.galleza.shayla.observeSafely
import app.module.core.util.DownloadNetUtil
import app.media.ImageFileChecker
import com.galleza.shayla.util.onClick
import app.viewmodel.ViewModelHelper
import app.voice.status2.AudioRecorder
import app.voice.status2.RecorderListener
import app.module.core.voice.tracker.RecordTrack
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.VideoLinkOne2OneActivity
import com.galleza.shayla.repository.user.UserModelRepository
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.objectbox.util.toJson
import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.Script
import com.galleza.shayla.voice.model.ScriptViewModel
import com.galleza.shayla.voice.model.VoiceCard
import com.galleza.shayla.voice.track.DownloadAccompanyTrack
import com.galleza.shayla.voice.track.RecordClickTrack
import com.galleza.shayla.voice.track.ScriptPresentTrack
import com.galleza.shayla.voice.track.UploadVoiceTrack
import com.galleza.shayla.voice.track.VoiceCreateErrorTrack
import com.galleza.shayla.voice.widget.AdjustVolumeDialog
import com.galleza.shayla.voice.widget.SelectScriptDialog
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEffect
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_create_voice.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.math.min

class VoiceCardCreateActivity : BaseActivity() {

    companion object {
        /**
         * Gives callers outside this class the activity's main-thread Handler, which is otherwise
         * private.
         */
        @JvmStatic
        fun mainHandlerOf(activity: VoiceCardCreateActivity): Handler = activity.mainHandler
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The ViewModel comes from ViewModelHelper for this activity, and it is exposed because other
     * code reads the recording path and duration from it.
     */
    val recordViewModel: RecordViewModel by lazy { ViewModelHelper.of(this).get(RecordViewModel::class.java) }
    /**
     * The script observer is registered on first access, so it is in place before onCreate calls
     * scriptViewModel.script(), and each new script goes to onScriptArrival.
     */
    private val scriptViewModel: ScriptViewModel by lazy {
        ViewModelHelper.of(this).get(ScriptViewModel::class.java).also {
            it.data.observe(this, Observer { s -> onScriptArrival(s) })
        }
    }

    /**
     * True only between onResume and onPause. The recorder listener checks it to decide whether
     * the preview can be shown now.
     */
    private var isResumed = false

    /**
     * Accepts a recording only if both the recorder's reported duration (at least 6 seconds) and
     * the measured file duration (at least 6000) pass. Otherwise it clears the recording and steps
     * the navigator back. In both cases the script background restarts, and the accompaniment
     * plays only when the page is before the preview.
     */
    private fun tryDisplayPreview() {
        Logger.d("VoiceCardCreateActivity.tryDisplayPreview():${recordViewModel.duration()}. ${recordViewModel.path()}")
        scriptViewModel.data.value?.let { script ->
            if (recordViewModel.duration() >= 6f) {
                val record = recordViewModel.path()
                val realDuration = VideoEffect.getVideoDuration(record).toInt()
                Logger.d("VoiceCardCreateActivity.tryDisplayPreview():real = $realDuration")
                // The file duration is compared against 6 * 1000, so a file the recorder reports
                // as 6.2 seconds but that measures 5900 is still rejected.
                if (realDuration >= 6.0f * 1000) {
                    playVoiceAsync(record, script.local ?: script.accompany)
                    voice_navigator.showNext()
                } else {
                    ToastUtil.show("录音不能低于6.0秒哦")
                    recordViewModel.resetUserData()
                    voice_navigator.showPrevious()
                }
            } else {
                ToastUtil.show("录音不能低于6.0秒哦")
                recordViewModel.resetUserData()
                voice_navigator.showPrevious()
            }
            // On the preview page the editor already plays the accompaniment mixed with the
            // recording, so the background plays without music there to avoid playing it twice.
            playWithScript(script, true, voice_navigator.displayedChild < 2)
        }
    }

    // Set when recording stopped while paused; the preview is shown on resume.
    private var isRecording = false
    /**
     * Created on first use. It opens the audio device right away only if RECORD_AUDIO is granted.
     * If it is not, startRecording opens it later.
     */
    private val recorder by lazy {
        AudioRecorder(object : RecorderListener {
            override fun onRecordPower(path: String, progress: Float) {
                onRecordProgress(progress)
            }

            // This can arrive after onPause, for example when onPause stops the recording. In that
            // case the preview is deferred to onResume through isRecording.
            override fun onRecordStop(path: String, duration: Float) {
                Logger.d("VoiceCardCreateActivity.onRecordStop():$path, $duration")
                recordViewModel.addRecord(path, duration)
                if (isResumed) {
                    tryDisplayPreview()
                } else {
                    isRecording = true
                }
            }

            override fun onRecordStart(path: String) {
                Logger.d("VoiceCardCreateActivity.onRecordStart():$path")
            }
        }).also { recorder ->
            if (ContextCompat.checkSelfPermission(
                    this@VoiceCardCreateActivity,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // A failure to open is reported and shown to the user instead of being thrown.
                // startRecording retries opening because isOpened() stays false.
                try {
                    recorder.openRecorder()
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("录制声卡错误", e))
                    ToastUtil.show("录音功能不能正确启动，请退出重试")
                }
            }
        }
    }

    /**
     * Created lazily by playVoice on the worker thread and reused for later previews. When it is
     * null, compileVoiceWithAccompany skips mixing.
     */
    var editor: FastVideoEditor? = null
        private set

    /**
     * Starts this activity. canCancel defaults to true and is passed as the can_cancel extra.
     */
    class Builder @JvmOverloads constructor(private val ctx: Context, private val canCancel : Boolean = true) {
        fun launch() {
            val volumeActivityIntent = Intent(ctx, VoiceCardCreateActivity::class.java)
            volumeActivityIntent.putExtra("can_cancel", canCancel)
            ctx.startActivity(volumeActivityIntent)
        }
    }

    /**
     * The dialog's callback stops the background animation when it passes a tick of 0.
     */
    private val selectScriptDialog by lazy {
        SelectScriptDialog(this) { tick ->
            if (tick == 0) {
                script_background.stop()
            }
        }
    }

    private var canCancel = true;

    /**
     * A missing extra counts as true, which matches the field's default.
     */
    private fun readCanCancelExtra() {
        canCancel = intent.getBooleanExtra("can_cancel", true);
    }

    /**
     * Shows the script's scenario, starts its background with accompaniment, downloads the
     * accompaniment into a file named by the script id, and reports that the script was shown. The
     * download result is handled on the io scheduler by ScriptLocalAction.
     */
    private fun onScriptArrival(script: Script?) {
        Logger.d("VoiceCardCreateActivity.onScriptArrival():script=${script.toJson()}")
        script?.let {
            voice_scenario.text = script.scenario
            playWithScript(script)

            AndroidSchedulers.mainThread().createWorker().schedule { }

            val file = ImageFileChecker.getFile(this, script.id.toString())
            DownloadNetUtil.download(file.absolutePath, url = script.accompany)
                    .observeOn(Schedulers.io())
                    .doOnNext(ScriptLocalAction(script))
                    .subscribe(DefaultSubscriber("Download accompany error.${script.accompany}"))

            RecordTrack.report(
                    ScriptPresentTrack(
                            script_id = script.id.toString(),
                            background_id = script.backgrounds[0].id.toString()
                    )
            )
        }
    }

    /**
     * A single lazily created instance, so compileVoiceWithAccompany can remove and re-add it
     * without registering the same observer twice. It reports only the success and failure states
     * and ignores any others.
     */
    private val downloadObserver: Observer<DownloadNetUtil.DownloadState> by lazy {
        object : Observer<DownloadNetUtil.DownloadState> {
            override fun onChanged(t: DownloadNetUtil.DownloadState?) {
                t?.let {
                    when {
                        t.isSuccess() -> {
                            Logger.d("VoiceCardCreateActivity.download ${t.url()} success")
                            RecordTrack.report(
                                    DownloadAccompanyTrack(
                                            script_id = scriptViewModel.id().toString(),
                                            background_id = (scriptViewModel.background()?.id ?: 0).toString()
                                    )
                            )
                        }
                        t.isFailed() -> {
                            Logger.d("VoiceCardCreateActivity.download ${t.url()} error.${t.error()}")
                            RecordTrack.report(
                                    VoiceCreateErrorTrack(
                                            script_id = scriptViewModel.id().toString(),
                                            background_id = (scriptViewModel.background()?.id ?: 0).toString(),
                                            reason = "[DOWNLOAD]${t.error()}"
                                    )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves playVoice onto recordThread by wrapping workerHandler.post in an Executor, so building
     * the editor timeline does not block the main thread.
     */
    private fun playVoiceAsync(record: String, accompany: String) {
        Logger.d("VoiceCardCreateActivity.playVoiceAsync, record=$record, accompany=$accompany")
        Observable.just(record to accompany)
            .observeOn(Schedulers.from(Executor { command -> workerHandler.post(command) }))
            .doOnNext(Action1 { pair ->
                playVoice(pair.first, pair.second)
            })
            .subscribe(DefaultSubscriber("VoiceCardCreateActivity.playVoiceAsync() error.$record, $accompany"))
    }

    /**
     * The thread starts on first access and is quit in onDestroy after its queue is cleared.
     */
    private val recordThread by lazy { HandlerThread("VoiceCardCreateActivity").apply { start() } }
    private val workerHandler by lazy { Handler(recordThread.looper) }

    /**
     * restart stops the current background first. music chooses between the local accompaniment
     * file (falling back to the remote accompany URL) and an empty audio string. Background type 1
     * passes its url as the third argument, type 2 passes its url first and its cover third, and
     * any other type plays nothing.
     */
    private fun playWithScript(script: Script?, restart: Boolean = false, music: Boolean = true) {
        Logger.d("VoiceCardCreateActivity.playWithScript():restart=$restart, script=${script.toJson()}")
        if (restart) {
            script_background.stop()
        }
        script?.getBackground()?.let { b ->
            val audio = if (music) {
                script.local ?: script.accompany
            } else {
                ""
            }
            when (b.type) {
                1 -> script_background.play("", audio, b.url)
                2 -> script_background.play(b.url, audio, b.cover)
            }
        }
    }

    /**
     * The avatar stays hidden until the preview page shows it. It is filled from the current
     * user's model and from the wave SVGA in assets.
     */
    private fun prepareAvatar() {
        voice_avatar.visibility = View.GONE
        observeSafely(UserModelRepositoryGlue.userModel(UserManager.ins().uid), this, Observer { wrapper ->
            wrapper?.user?.let { user ->
                voice_avatar.setAvatar(user.portrait, user.gender)
                voice_avatar.setInfo(user.nick, user.birth, user.gender)
                voice_avatar.setLocation(user.location)
            }
        })
        SVGAParser(applicationContext)
            .parse("home/home_avatar_wave.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(svga: SVGAVideoEntity) {
                    Logger.d("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga done!")
                    voice_avatar.setWaveSvga(svga)

                    // Parsing is asynchronous. If the wave was started before the entity loaded,
                    // it is started again so the loaded animation plays.
                    if (voice_avatar.isWaveStarted()) {
                        voice_avatar.startWave()
                    }
                }

                override fun onError() {
                    Logger.d("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga error!")
                }
            })
    }

    private fun saveUserCard() {
        UserModelRepository.ins().cardStrategy?.let { strategy ->
            strategy.refresh(UserManager.ins().uid)
        }
    }

    /**
     * Does nothing before the editor exists. playVoice applies the stored volume pair when it
     * builds the editor.
     */
    private fun resetEditorVolume(audio: Float, bgm: Float) {
        Logger.d("VoiceCardCreateActivity.resetEditorVolume():$audio, $bgm")
        editor?.apply {
            setAudioVolume(audio)
            setBGVolume(bgm)
        }
    }

    /**
     * Caps the displayed value at 15 and stops the recorder once 15 is reached. For example, 15.3
     * shows as "15.0" and stops recording, while 9.46 shows as "9.5".
     */
    private fun onRecordProgress(duration: Float) {
        voice_recording_duration_max.text = "15.0"
        voice_recording_duration.text = String.format(Locale.getDefault(), "%.1f", min(duration, 15f))
        voice_recording_btn.setProgressInTime(duration)
        if (duration >= 15f) {
            recorder.stopRecording()
        }
    }

    /**
     * The dialog cannot be cancelled. The negative button only closes it. The positive button
     * discards the preview, returns to page 0, and restarts the script with music.
     */
    private fun showAbandonDialog() {
        IkAlertDialog.Builder(this).apply {
            setCancelable(false)
            setMessage("是否放弃当前作品?")
            setNegativeButton(resources?.getString(R.string.ik_con), null)
            setPositiveButton(resources?.getString(R.string.ik_cancel)) { di, _ ->
                stopVoice()
                recordViewModel.resetUserData()
                voice_navigator.setDisplayedChild(0)
                LoadingDialogUtils.dismiss(di as Dialog)
                playWithScript(scriptViewModel.data.value, true, true)
            }
        }.show()
    }

    /**
     * Recording starts only when LinkAlertManager reports idle and no one-to-one video call is
     * running. The retry action clicks the record button again so a blocked attempt can be
     * repeated.
     */
    private fun startRecording() {
        val questHandler = LinkAlertManager
        if (questHandler.checkIdleOrToast() && !VideoLinkOne2OneActivity.isRunning()) {
            questHandler.setRetryAction {
                voice_recording_btn.performClick()
            }
            val script = scriptViewModel.data.value
            // The background restarts without accompaniment so the music is not captured by the
            // microphone along with the voice.
            playWithScript(script, true, false)
            // Resets the labels and the progress bar to zero before the new take.
            onRecordProgress(0f)
            // Each take gets a new timestamped .wav file. compileVoiceWithAccompany later derives
            // the .mp4 and .mp3 names from this path.
            val path = ImageFileChecker.newFile(
                this,
                "voice_${System.currentTimeMillis()}.wav"
            ).absolutePath
            // The recorder may be closed because onPause released it or because permission was
            // missing when it was created.
            if (!recorder.isOpened()) {
                recorder.openRecorder()
            }
            recorder.record(path)
            voice_navigator.showNext()

            RecordTrack.report(
                RecordClickTrack(
                    script_id = scriptViewModel.id().toString(),
                    background_id = (scriptViewModel.background()?.id ?: 0).toString()
                )
            )
        }
    }

    /**
     * Stops editor playback. Only destroy also releases the editor, and destroy is passed only
     * from onDestroy.
     */
    private fun stopVoice(destroy: Boolean = false) {
        Logger.d("VoiceCardCreateActivity.stopVoice")
        editor?.stop()
        if (destroy) {
            editor?.release()
        }
    }

    /**
     * Sends the back key through voice_back's click handler, so on the preview page it shows the
     * abandon dialog instead of closing.
     */
    override fun onBackPressed() {
        if (voice_back == null) {
            super.onBackPressed()
        } else {
            voice_back.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        VideoManager.startSDKLog()
        FastVideoEditor.initContext(this, null)
        setContentView(R.layout.activity_create_voice)
        readCanCancelExtra()

        // When cancelling is not allowed, the back button is hidden but still takes up its layout
        // space.
        if (canCancel) {
            voice_back.visibility = View.VISIBLE
            voice_back.onClick {
                if (voice_navigator.displayedChild == 2) {
                    showAbandonDialog()
                } else {
                    this@VoiceCardCreateActivity.finish()
                }
            }
        } else {
            voice_back.visibility = View.INVISIBLE
        }

        prepareAvatar()
        // Page 2 shows the avatar with its wave, and the other pages show the scenario text.
        // Leaving the preview resets the volume to the default, so adjustments made there do not
        // carry over.
        voice_navigator.addOnChildChangeListener {
            if (it == 2) {
                voice_scenario.visibility = View.GONE
                voice_avatar.visibility = View.VISIBLE
                voice_avatar.startWave()
            } else {
                voice_scenario.visibility = View.VISIBLE
                voice_avatar.visibility = View.GONE
                voice_avatar.stopWave()
            }
            if (it != 2) {
                scriptViewModel.volume.setValue(scriptViewModel.DEFAULT_VOLUME)
            }
        }
        voice_record_btn.onClick {
            voice_navigator.showNext()
        }
        voice_select_btn.onClick {
            if (!isFinishing) {
                selectScriptDialog.show(supportFragmentManager, "SelectScriptDialog")
            }
        }
        voice_random_btn.onClick {
            scriptViewModel.basic()
        }
        // The progress bar uses the same 6 and 15 second bounds as tryDisplayPreview and
        // onRecordProgress.
        voice_recording_btn.setupProgressbarInTime(6f, 15f)
        voice_recording_btn.onClick {
            startRecording()
        }
        // Re-record discards the current take, returns to page 0, and records again right away.
        voice_back_record.onClick {
            stopVoice()
            recordViewModel.resetUserData()
            voice_navigator.setDisplayedChild(0)
            startRecording()
        }
        voice_change_background.onClick {
            scriptViewModel.next()
        }
        val volumeDialog = AdjustVolumeDialog(this)
        // Each volume pair changed from the dialog is applied to the editor: the first value is
        // the voice and the second is the background music.
        scriptViewModel.volume.observe(this, Observer {
            it?.let {
                resetEditorVolume(it.first, it.second)
            }
        })
        voice_change_volume.onClick {
            volumeDialog.show()
        }
        voice_publish.onClick {
            uploadVoiceWithAccompany()
        }
        scriptViewModel.script()
    }

    /**
     * The worker queue is cleared before the thread is quit, so pending playVoice tasks do not run
     * after the editor is released.
     */
    override fun onDestroy() {
        Logger.d("VoiceCardCreateActivity.onDestroy")
        super.onDestroy()
        if (selectScriptDialog.isAdded) {
            selectScriptDialog.dismissAllowingStateLoss()
        }
        stopVoice(true)
        script_background.stop()
        recorder.release()
        voice_avatar.releaseWave()
        workerHandler.removeCallbacksAndMessages(null)
        recordThread.quitSafely()
        FastVideoEditor.closeContext()
        VideoManager.stopSDKLog()
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // This is cleared before the recorder is stopped below, so an onRecordStop caused by that
        // stop sets isRecording instead of showing the preview while paused.
        isResumed = false
        when (voice_navigator.displayedChild) {
            0 -> {
                script_background.stop()
            }
            1 -> {
                // A recording in progress is stopped and the device is released. startRecording
                // reopens it on the next take.
                recorder.stopRecording()
                recorder.release()
            }
            2 -> {
                script_background.stop()
                editor?.stop()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 1 is handled. The first RECORD_AUDIO entry decides the result and
        // returns without calling super. Any other code goes to super.
        when (requestCode) {
            1 -> {
                for ((index, permission) in permissions.withIndex()) {
                    if (permission == Manifest.permission.RECORD_AUDIO) {
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            ToastUtil.show(getString(R.string.audio_record_error))
                        } else {
                            startRecording()
                        }
                        return
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Resumes whatever the current page was doing: script playback with music on page 0, a
        // deferred preview on page 1, and on page 2 the background without music plus the editor's
        // mixed playback.
        when (voice_navigator.displayedChild) {
            0 -> {
                scriptViewModel.data.value?.let { script ->
                    playWithScript(script, false, true)
                }
            }
            1 -> {
                if (isRecording) {
                    tryDisplayPreview()
                }
                // Cleared even when no preview was pending, so an old flag cannot trigger a
                // preview later.
                isRecording = false
            }
            2 -> {
                scriptViewModel.data.value?.let { script ->
                    playWithScript(script, false, false)
                }
                editor?.playAudio()
            }
        }
    }

    /**
     * Runs on recordThread. It builds an audio timeline from the recording with a cover image,
     * sets the stored volumes (1 and 1 when none are stored), adds the accompaniment as background
     * music, and loops playback by restarting at 0 when it finishes.
     */
    private fun playVoice(record: String, accompany: String) {
        Logger.d("VoiceCardCreateActivity.playVoice, record=$record, accompany=$accompany")
        // A blank path means no recording exists yet, so the editor is neither created nor
        // touched.
        if (record.isBlank()) {
            return
        }
        val volume = scriptViewModel.volume.value ?: 1f to 1f
        if (editor == null) {
            editor = FastVideoEditor(this)
        }
        val cover = ImageFileChecker.getFile(this, "fake_video_cover.png").absolutePath
        editor?.createAudioTimeline(voice_surface, cover, arrayOf(record))
        editor?.setAudioVolume(volume.first)
        // If the accompaniment cannot be added, the failure is reported and the recording still
        // plays without background music.
        try {
            editor?.addBGM(accompany, 0)
            editor?.setBGVolume(volume.second)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("合入BGM错误", e))
        }
        editor?.setPlayBackListener(object : FastVideoEditor.PlayBackListener {
            override fun onPlayBackProcess(position: Long) {
                if (position <= 0) {
                    Logger.d("VoiceCardCreateActivity.onPlayBackProcess():${position / 1000000f}")
                }
            }

            override fun onPlayBackFinished() {
                Logger.d("VoiceCardCreateActivity.onPlayBackFinished()")
                editor?.playAudio(0)
            }
        })
        editor?.playAudio()
    }

    /**
     * Builds a VoiceCard in START state from the current script and recording, publishes it, then
     * compiles and uploads it. A stream error or an unsuccessful upload marks the card FAILED and
     * publishes it again. A successful upload stores the returned URL in card.voice and passes the
     * card to recordViewModel.create.
     */
    private fun uploadVoiceWithAccompany() {
        Logger.d("VoiceCardCreateActivity.uploadVoiceWithAccompany")

        val scriptId = scriptViewModel.id()
        val videoPath = recordViewModel.path()
        val background = scriptViewModel.background()?.id ?: 0
        val duration = recordViewModel.duration()
        val accompany = scriptViewModel.accompany()

        AndroidSchedulers.mainThread().createWorker().schedule { }

        // These counters are shared through the Status.PROCESS value, so they are reset to 0
        // before each new publish.
        RecordViewModel.Status.PROCESS.arg1 = 0
        RecordViewModel.Status.PROCESS.arg2 = 0
        val card = VoiceCard(
            scriptId, background, accompany, videoPath,
            duration, RecordViewModel.Status.START
        )
        // postValue is used because the chain below also publishes from background threads.
        recordViewModel.publish.postValue(card)
        // The subscription is handed to recordViewModel.watch, which keeps it with the view model.
        recordViewModel.watch(
            compileVoiceWithAccompany(card)
                .concatMap(UploadVoiceFunc(this, card))
                .doOnError(Action1 {
                    Logger.d("VoiceCardCreateActivity.onError():${it.message}")
                    card.status = RecordViewModel.Status.FAILED
                    recordViewModel.publish.postValue(card)
                })
                .doOnNext(Action1 {
                    Logger.d("VoiceCardCreateActivity.done!")
                    if (it != null) {
                        if (it.isSuccess()) {
                            RecordTrack.report(
                                UploadVoiceTrack(
                                        script_id = scriptViewModel.id().toString(),
                                        background_id = (scriptViewModel.background()?.id ?: 0).toString(),
                                        voice = it.url()
                                )
                            )
                            card.voice = it.url()
                            recordViewModel.publish.postValue(card)
                            recordViewModel.create(card)
                        } else {
                            ToastUtil.show("网络不稳定，请重试")
                            card.status = RecordViewModel.Status.FAILED
                            recordViewModel.publish.postValue(card)
                        }
                    }
                }).subscribe(DefaultSubscriber("Publish voice card error."))
        )
    }

    /**
     * Emits the path to upload. When no editor exists, the raw recording path is passed through
     * unchanged. Otherwise it downloads the accompaniment again, mixes it with
     * AccompanyPrepareFunc, and saves the result with AccompanySaveAction.
     */
    private fun compileVoiceWithAccompany(card: VoiceCard): Observable<String> {
        Logger.d("VoiceCardCreateActivity.compileVoiceWithAccompany")
        val path = card.voice
        return if (editor != null) {
            // Only the extension changes. For example, voice_17.wav becomes voice_17.mp4 for the
            // video and voice_17.mp3 for the audio.
            val video = path.replace(".wav", ".mp4")
            val voice = path.replace(".wav", ".mp3")
            val file = ImageFileChecker.getFile(this@VoiceCardCreateActivity, scriptViewModel.id().toString())
            val bind = DownloadNetUtil
            // Removing the observer before observing keeps one registration per publish. The
            // observer is removed again when the download completes.
            bind.state.removeObserver(downloadObserver)
            bind.state.observe(this@VoiceCardCreateActivity, downloadObserver)
            AndroidSchedulers.mainThread().createWorker().schedule { }
            bind.download(file.absolutePath, url = card.accompany)
                .doOnCompleted { Logger.d("VoiceCardCreateActivity.downloadAccompany.doOnCompleted()");bind.state.removeObserver(downloadObserver) }
                .concatMap(AccompanyPrepareFunc(this@VoiceCardCreateActivity, card, path, voice, video))
                .doOnNext(AccompanySaveAction(video))
        } else {
            Observable.just(path)
        }
    }
}
