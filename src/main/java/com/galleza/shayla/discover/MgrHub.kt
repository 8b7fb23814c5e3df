/*
 * Holds a shared BizLog. For a batch of shown users, its impression logging sends one discover
 * track that lists each user id with a 1-based position, plus one show report per user with a
 * 0-based position.
 */
package com.galleza.shayla.discover

import app.discover.sendDiscoverTrack
import app.reporting.MiddleGroundReporter
import com.galleza.shayla.discover.track.DiscoverItemData
import com.galleza.shayla.discover.track.DiscoverItemShowTrack
import com.galleza.shayla.model.UserRecommendBean

object MgrHub {
    val bizLog = BizLog()

    class BizLog {
        /** Reports the users shown from list position [first] on, as the recommend tab does. */
        fun logDiscoverImpression(users: List<UserRecommendBean>, scene: String, first: Int) {
            val track = DiscoverItemShowTrack()
            users.forEachIndexed { i, user ->
                track.infos.add(DiscoverItemData(user.id.toString(), (first + i + 1).toString()))
                MiddleGroundReporter.reportShow(scene, user.id.toString(), first + i, user.token, user.expr)
            }
            track.sendDiscoverTrack()
        }
    }
}
