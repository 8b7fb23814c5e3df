/*
 * Defines the enter_match action event for tracking; its single field, type, is a plain string set
 * by the caller.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "enter_match", md_etype = LogType.Action)
data class EnterMatch(
  var type: String)
  : AppTrack()
