package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 视频约会删除评价埋点
 */
@Track(md_eid = "video_date_comment_delete", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = true)
class VideoDateDeleteDateEvaluateTrack constructor(uid: Int,
                                                   val content: List<Comment> = emptyList()
) : VideoDateTrack(uid, 0)
