/*
 * Click event discovery_banner_click whose only data is the uid passed through to
 * ActivityDialogTrack.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Click,
    md_eid = "discovery_banner_click"
)
class DiscoveryBannerClickTrack(uid: Int) : ActivityDialogTrack(uid)
