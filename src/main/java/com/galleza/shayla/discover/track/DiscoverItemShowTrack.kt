/*
 * Defines the discovery_page_show action event, which is not sent in real time; its mutable list
 * batches exposure entries and starts empty.
 */
package com.galleza.shayla.discover.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
        isCarryPathInfo = false,
        isRealTime = false,
        md_eid = "discovery_page_show",
        md_etype = LogType.Action
)
class DiscoverItemShowTrack(val infos: MutableList<DiscoverItemData> = ArrayList()
) : IDiscoverTracker
