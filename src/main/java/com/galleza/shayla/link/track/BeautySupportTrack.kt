package com.galleza.shayla.link.track

import app.crash.link.track.LinkTrackReporter
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 设备美颜适配结果打点
 */
@Track(md_eid = "beauty_support", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class BeautySupportTrack(
        /**
         * 适配接口返回的信息
         */
        val msg: String
) {
    companion object {
        @JvmStatic
        fun report(msg: String?) {
            if (msg == null) return
            LinkTrackReporter.report(BeautySupportTrack(msg))
        }

        @JvmStatic
        fun track(msg: String) = report(msg)
    }
}
