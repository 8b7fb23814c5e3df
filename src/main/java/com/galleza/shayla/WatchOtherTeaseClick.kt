/*
 * Handles a tease click on a user page by logging it and calling relations on the repository glue
 * with the viewed user's id. It then sends a tease track event on an IO coroutine and, when the
 * code is 0, also a say-hello behavior event.
 */
package com.galleza.shayla

import android.view.View
import app.behavior.BehaviorTracker
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.UserPageTeaseTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.core.log.AppLogger

class WatchOtherTeaseClick(private val fragment: UserInfoFragment) : (View, Int) -> Unit {

    override fun invoke(view: View, code: Int) {
        AppLogger.d(globalLog("tease click"))
        UserModelRepositoryGlue.getInstance().relations(fragment.viewModel.userId)
        val scope = GlobalScope
        // GlobalScope is not tied to the fragment, so this work can keep running after the
        // fragment is gone.
        scope.launch(Dispatchers.IO) {
            try {
                UserPageTeaseTrack(fragment.viewModel.userId.toString()).send()
                if (code == 0) {
                    // Say-hello is skipped when the view model has no param.
                    fragment.viewModel.param?.run {
                        BehaviorTracker.sayHello(sceneId, itemId, position, behaviorValue, token, expr)
                    }
                }
            } catch (e: Exception) {
            }
            // the UI step after tracking has no work to do
            scope.launch(Dispatchers.Main) {
            }
        }
    }
}
