/*
 * Describes a script with its caption, its accompaniment URL and its backgrounds; index marks the
 * current background.
 */
package com.galleza.shayla.voice.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class Script(
    val id: Int,
    @SerializedName(value = "caption_text")
    val scenario: String,
    @SerializedName(value = "accompany_url")
    val accompany: String,
    val backgrounds: MutableList<Background> = ArrayList(),

    var index: Int = 0,
): ProguardKeep {
    var local: String? = null

    private fun changeIndexOfBackground() {
        index =(1 + index) % backgrounds.size
    }

    /**
     * Returns null when index is out of range. With change, index moves forward and wraps before
     * the read: with 3 backgrounds, index 2 becomes 0.
     */
    fun getBackground(change: Boolean = false): Background? {
        if(backgrounds.isNullOrEmpty() || index < 0 || index >= backgrounds.size) {
            return null
        }

        if(change) {
            changeIndexOfBackground()
        }

        return backgrounds[index]
    }
}
