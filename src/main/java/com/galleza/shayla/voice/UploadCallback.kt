/*
 * For each progress call, stores duration times 100 in the PROCESS status's arg2 and posts the
 * card to record.publish with postValue.
 */
package com.galleza.shayla.voice

import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.VoiceCard

class UploadCallback(
    private val activity: VoiceCardCreateActivity,
    private val card: VoiceCard
) : Function4<Long, Long, Float, Long, Unit> {
    override fun invoke(inputSize: Long, outputSize: Long, duration: Float, ptsUs: Long) {
        // Progress never moves backwards
        card.status = RecordViewModel.Status.PROCESS.apply {
            // PROCESS is one shared value, e.g. 0.42 gives 42, and a later 0.30 leaves 42.
            arg2 = maxOf(arg2, (duration * 100).toInt())
        }
        activity.record.publish.postValue(card)
    }
}
