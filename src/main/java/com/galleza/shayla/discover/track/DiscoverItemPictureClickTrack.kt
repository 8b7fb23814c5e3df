package com.galleza.shayla.discover.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
        isCarryPathInfo = false,
        isRealTime = false,
        md_eid = "discovery_picture_click",
        md_etype = LogType.Action
)
/**
 * Logged when a discover card is opened; tab is 0 for recommended, 1 for nearby.
 */
class DiscoverItemPictureClickTrack(
        val click_uid: String = "",
        val tab: Int = 0
) : IDiscoverTracker
