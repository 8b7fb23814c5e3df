/*
 * Extension that passes the receiving track object unchanged to Trackers.sendTrackData.
 */
package app.track

import com.galleza.shayla.track.ActivityDialogTrack
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * app弹框曝光/点击/关闭
 */
fun ActivityDialogTrack.send() {
    Trackers.sendTrackData(this)
}
