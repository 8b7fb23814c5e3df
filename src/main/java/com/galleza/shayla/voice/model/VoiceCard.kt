/*
 * Describes a voice card passed to RecordViewModel.create, with a Status from START through
 * PROCESS to SUCCESS or FAILED.
 */
package com.galleza.shayla.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class VoiceCard(
    var id: Int = 0,
    val background: Int = 0,
    var accompany: String = "",
    var voice: String = "",
    val duration: Float = 0f,
    var status: RecordViewModel.Status = RecordViewModel.Status.START,
    var position: Int = 0
): ProguardKeep
