/*
 * Defines the discovery_chat_click action event, which is not sent in real time and carries no
 * path info; it records the clicked card's uid and the tab it was on.
 */
package com.galleza.shayla.discover.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
        isCarryPathInfo = false,
        isRealTime = false,
        md_eid = "discovery_chat_click",
        md_etype = LogType.Action
)
class DiscoverItemChatClickTrack(
        /**
         * 发起聊天的点击卡片上用户的uid
         */
        val chat_uid: String = "",
        /**
         * 0 recommended tab, 1 nearby tab
         */
        val tab: Int = 0
) : IDiscoverTracker
