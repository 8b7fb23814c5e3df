/*
 * Groups scripts under a named tab; action is a callback marked transient, so the JVM and Gson
 * skip it when serializing.
 */
package com.galleza.shayla.voice.model

import com.galleza.shayla.voice.http.ScriptModel
import com.quavatro.ingkee.base.utils.ProguardKeep

data class Tab(
    val id: Int = 0,
    val name: String = "",
    var dramas: List<ScriptModel.SimpleScript> = emptyList()
): ProguardKeep {
   @Transient
   var action: ((ScriptModel.SimpleScript) -> Unit)? = null
}
