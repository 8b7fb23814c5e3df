/*
 * Base track record for voice cards. bind fills the card, owner, viewer, script and background
 * ids, and send then passes the object to Trackers.
 */
package app.track

import app.login.UserManager
import com.galleza.shayla.bean.VoiceCardFeedBean
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class VoiceCardTrack {

    /**
     * voice_card_id_clk - 卡片ID
     */
    var card_id: Int = 0

    /**
     * uid_send  - 话语卡片属于谁的（卡片主人的id）
     */
    var send_uid: Int = 0

    /**
     * uid_view  -点击者的id（自己的用户id）
     */
    var view_uid: Int = 0

    /**
     * script_id -话语卡片对应的剧本ID
     */
    var script_id: Int = 0
    /**
     * background_id -话语卡片对应的背景ID
     */
    var background_id: Int = 0

    /**
     * Each nullable id falls back to 0. view_uid is read from UserManager only here, so it stays 0
     * until bind runs.
     */
    fun bind(data: VoiceCardFeedBean) {
        this.card_id = data.id ?: 0
        this.send_uid = data.uid ?: 0
        this.view_uid = UserManager.ins().uid
        this.script_id = data.dramaId ?: 0
        this.background_id = data.backgroundId ?: 0
    }

    fun send() {
        Trackers.sendTrackData(this)
    }
}
