/*
 * Action event discovery_banner_show whose only data is the uid passed through to
 * ActivityDialogTrack.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Action,
    md_eid = "discovery_banner_show"
)
class DiscoveryBannerShowTrack(uid: Int) : ActivityDialogTrack(uid)
