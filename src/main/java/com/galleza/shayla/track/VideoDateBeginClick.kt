package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *  Description：点击开始按钮 上报
 */
@Track(isRealTime = false, md_eid = "video_date_begin_click", md_etype = LogType.Click)
class VideoDateBeginClick : BaseDateUtilTrackBean()
