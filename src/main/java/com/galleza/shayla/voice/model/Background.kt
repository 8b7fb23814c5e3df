/*
 * Describes a script background that is an image or a video, with its media URL and cover.
 * Equality covers all four fields, and ScriptViewModel relies on this when it removes a selected
 * background from a script.
 */
package com.galleza.shayla.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class Background(
    val id: Int = 0,
    val type: Int = 0,
    val url: String = "",
    val cover: String = "",
): ProguardKeep {
    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }

    override fun equals(other: Any?): Boolean {
        return other is Background && id == other.id && type == other.type && url == other.url && cover == other.cover
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(id, type, url, cover)
    }
}
