/*
 * Shows a bottom dialog with two seek bars, one for voice volume and one for music volume, and
 * keeps the volume pair in ScriptViewModel in step with them. onParentReady inflates the layout
 * and wires a listener to each bar. onStart loads the stored pair into the bars. From then on,
 * every progress change calls postVolume, which posts both bars together as fractions. The bars
 * are lateinit, so onParentReady has to run before onStart or postVolume reads them.
 */
package com.galleza.shayla.voice.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.R
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.voice.model.ScriptViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.viewmodel.ViewModelStoreHolder
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard

@SuppressLint("ValidFragment")
class AdjustVolumeDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {
    /**
     * Looked up from ViewModelStoreHolder for the host activity, and only on first access.
     */
    val script: ScriptViewModel by lazy {
        ViewModelStoreHolder.getInstance(activity).obtainViewModel(ScriptViewModel::class.java)
    }
    private lateinit var voiceSeekBar: SeekBar
    private lateinit var musicSeekBar: SeekBar

    fun postVolume() {
        Logger.d("AdjustVolumeDialog.postVolume():${isDialogShowing()}")
        // Progress changes made while the dialog is not showing are dropped rather than posted.
        if (!isDialogShowing()) return

        // Dividing by 100 turns progress into a fraction, so a bar at 75 posts 0.75.
        val voiceVolume = voiceSeekBar.progress / 100f
        val musicVolume = musicSeekBar.progress / 100f
        // Both bars are posted as one pair, so observers always receive the voice and music values
        // together even when only one bar moved.
        script.volume.postValue(Pair(voiceVolume, musicVolume))
    }

    override fun onStart() {
        super.onStart()
        // Falls back to DEFAULT_VOLUME when nothing has been stored yet. Multiplying by 100
        // reverses postVolume's scaling, so 0.75 becomes 75, and toInt truncates any remainder.
        val volumePair = script.volume.value ?: script.DEFAULT_VOLUME
        voiceSeekBar.progress = (volumePair.first * 100).toInt()
        musicSeekBar.progress = (volumePair.second * 100).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.layout_adjust_volume, parent)
        parent.findViewById<View>(R.id.volume_adjust_panel).run {
            // Drops any jobs ViewJobBinder still holds for the panel before a new click listener
            // is set.
            ViewJobBinder.clearJobs(this)

            setOnClickListener listener@{
                // Clicks that ClickGuard's frequency check rejects are ignored.
                if (ClickGuard.clickFrequencyGuard(it)) return@listener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    Logger.d("VoiceCardCreateActivity.onPanelClick()")
                }
                // Binds the launched job to the clicked view so ViewJobBinder can clear it later.
                ViewJobBinder.bindJob(job, it)
            }
        }
        voiceSeekBar = parent.findViewById(R.id.seekbar_volume_voice)
        voiceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.d("VoiceCardCreateActivity.onVoiceVolumeChange():$progress")
                // fromUser is not checked, so programmatic changes, such as those made in onStart,
                // also reach postVolume.
                postVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.d("VoiceCardCreateActivity.onVoiceVolumeStart():${seekBar?.progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.d("VoiceCardCreateActivity.onVoiceVolumeStop():${seekBar?.progress}")
            }
        })

        musicSeekBar = parent.findViewById(R.id.seekbar_volume_music)
        musicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.d("VoiceCardCreateActivity.onMusicVolumeChange():$progress")
                // Same path as the voice bar: any change posts both current values, not only the
                // music one.
                postVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.d("VoiceCardCreateActivity.onMusicVolumeStart():${seekBar?.progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.d("VoiceCardCreateActivity.onMusicVolumeStop():${seekBar?.progress}")
            }
        })
    }
}
