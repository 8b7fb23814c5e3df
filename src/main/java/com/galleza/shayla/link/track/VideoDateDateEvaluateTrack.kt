package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 视频约会评价发送埋点
 */
@Track(md_eid = "video_date_comment_send", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = true)
class VideoDateDateEvaluateTrack constructor(uid: Int, peer_uid: Int,
                                             /**
                                              * 评价为 like:喜欢 dislike:不喜欢
                                              */
                                             val like: String,
                                             val content: List<Comment> = emptyList()
) : VideoDateTrack(uid, peer_uid)
