/*
 * Declares the Click event "video_date_introduction_click", which extends BaseDateUtilTrackBean
 * and is sent without real-time delivery.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isRealTime = false, md_eid = "video_date_introduction_click", md_etype = LogType.Click)
class VideoDateIntroductionClick : BaseDateUtilTrackBean()
