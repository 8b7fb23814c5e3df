package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * 点击客户端浏览其他用户首页，切换至聊天tab 事件上报
 */
@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "personal_chat_click", md_etype = LogType.Click)
class UserPageTeaseTrack(val chat_uid : String) : AppTrack()
