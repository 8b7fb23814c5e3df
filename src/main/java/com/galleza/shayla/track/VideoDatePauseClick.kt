package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *  Description：点击暂停按钮上报
 */
@Track(isRealTime = false, md_eid = "video_date_pause_click", md_etype = LogType.Click)
class VideoDatePauseClick : BaseDateUtilTrackBean()
