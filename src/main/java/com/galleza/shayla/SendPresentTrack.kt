/*
 * Reports which posts were shown in a scene. On the IO dispatcher it adds one entry per listed
 * post and sends the track once. For the dynaRecommend scene it also marks each post's
 * recommendation extras.
 */
package com.galleza.shayla

import app.track.OptStateUtil
import app.track.sPostCWrapper
import com.galleza.shayla.track.PostBasic
import com.galleza.shayla.track.PostPresentTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun sendPresentTrack(scope: CoroutineScope, scene: String, list: MutableList<TimelineFragment.PresentTrack>) {
    scope.launch(Dispatchers.IO) {
        try {
            val track = PostPresentTrack(scene)
            list.forEach {
                track.list.add(PostBasic(it.postId2, it.uid2.toString()))
                // The extra mark uses the post's position, token and expr along with the extras
                // looked up by uid2.
                if (scene == "dynaRecommend") {
                    val exp = sPostCWrapper.getExtrasByRecExp(it.uid2)
                    OptStateUtil.markDynaMomentsRecExtraExp("momentsRec", it.postId2, it.position, exp, it.token, it.expr)
                }
            }
            // Exceptions while building or sending are caught and dropped, so the main-thread
            // launch below still runs.
            track.send()
        } catch (e: Exception) {
        }
        // back on the main thread; nothing is done with the result there
        scope.launch(Dispatchers.Main) {
        }
    }
}
