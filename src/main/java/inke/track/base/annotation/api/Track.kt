/*
 * Runtime class annotation with an event id and a log type. Its real-time and path-info flags are
 * both off by default.
 */
package inke.track.base.annotation.api

import com.quavatro.inke.base.track.LogType

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Track(
    val md_eid: String,
    val md_etype: LogType,
    val isRealTime: Boolean = false,
    val isCarryPathInfo: Boolean = false
)
