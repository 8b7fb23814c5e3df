/*
 * Base track record for timeline posts. bind copies a post's id and its author's id into the
 * fields, and send then passes the whole object to Trackers.
 */
package app.track

import app.login.UserManager
import com.galleza.shayla.bean.TimelinePost
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class TimelinePostTrack {

    /**
     * uid_view
     * 点击者的id（自己的用户id）
     */
    var view_uid: String = UserManager.ins().uid.toString()

    /**
     * video_id
     * 视频ID
     */
    var post_id: String = ""

    /**
     * uid_create
     * 视频是谁发的
     */
    var create_uid: String = ""

    fun bind(data: TimelinePost) {
        this.post_id = data.post.postId
        val user = data.user
        // A null user gives the string "null", because the id is interpolated with no fallback.
        this.create_uid = "${user?.id}"
    }

    fun send() {
        Trackers.sendTrackData(this)
    }
}
