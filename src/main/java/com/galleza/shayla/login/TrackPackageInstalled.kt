/*
 * Describes a basic, real-time tracking event named package_installed that carries two integer
 * values.
 */
package com.galleza.shayla.login

import inke.track.base.annotation.api.Track
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

@Track(
    md_etype = LogType.Basic,
    md_eid = "package_installed",
    isRealTime = true
)
/**
 * Both fields default to 0 when a caller omits them.
 */
class TrackPackageInstalled(
    val isSMInstalled: Int = 0,
    val isSFInstalled: Int = 0
) : ProguardKeep
