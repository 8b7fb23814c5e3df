/*
 * Sends the tracking for a greet on a nearby-discover item from an IO coroutine that is not tied
 * to any lifecycle. The discover chat-click track is always attempted, and the code parameter
 * gates only the sayHello behavior event.
 */
package com.galleza.shayla.discover

import app.behavior.BehaviorTracker
import app.discover.sendDiscoverTrack
import com.galleza.shayla.discover.track.DiscoverItemChatClickTrack
import com.galleza.shayla.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverItemGreetTrackWork(
    private val holder: DiscoverNearByFragment.DiscoverItemHolder,
    private val user:UserRecommendBean,
    private val code: Int
){
    fun track(){
        GlobalScope.launch(Dispatchers.IO) {
            try {
                DiscoverItemChatClickTrack(
                        user.id.toString(), 1
                    ).sendDiscoverTrack()
                // Only code 0 also sends sayHello; with code 1, for example, only the chat-click
                // track goes out. If the first send throws, sayHello is skipped as well.
                if (code == 0) {
                    BehaviorTracker.sayHello(
                        "discNear", holder.userId.toString(), holder.adapterPosition,
                        token = holder.token, expr = holder.expr
                    )
                }
            } catch (tr: Exception) {
                // ignore
            }
            // tracking hands nothing back to the main thread
            launch(Dispatchers.Main) { }
        }
    }
}
