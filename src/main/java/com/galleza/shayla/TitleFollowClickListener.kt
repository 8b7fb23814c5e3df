/*
 * Follows the post author when the title follow button is tapped. It observes followUser's result.
 * When the result is true, it disables the follow label, switches it to its followed text and
 * reloads the author's info. If the activity has tracking params, it also reports a subscribe
 * event on the IO dispatcher with a device id and discards any exception.
 */
package com.galleza.shayla

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.behavior.BehaviorTracker
import lib.app.common.crash.DeviceIdHelper
import app.media.ViewJobBinder
import app.user.remote.followUser
import app.base.android.ui.click.guard.ClickGuard

class TitleFollowClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            val uid = activity.requireBean().uid
            // The activity is the observer's lifecycle owner; a null or false result leaves the
            // label unchanged.
            followUser(uid).observe(activity, Observer<Boolean?> { follow ->
                if (follow != true) {
                    return@Observer
                }

                activity.findViewById<TextView>(R.id.title_user_follow).run {
                    // Disabling the label keeps it from starting another follow.
                    isEnabled = false
                }

                activity.findViewById<TextView>(R.id.title_user_follow).run {
                    setText(R.string.string_follwed)
                }

                // Refreshes the author's stored user info so it reflects the new follow.
                activity.userRepository().reloadUserInfo(activity.requireBean().uid)

            })

            activity.getParam()?.let { param ->
                GlobalScope.launch(Dispatchers.IO) {
                    // The device id lookup and tracking run off the main thread; an exception from
                    // either is swallowed, so the follow itself is unaffected.
                    try{
                        val did = DeviceIdHelper.getDeviceId(activity.requireBean().uid)
                        BehaviorTracker.instance.subscribe(param.sceneId, param.itemId, param.position, did, param.token, param.expr)
                    }catch (ignored: Exception){
                        // tracking failures are ignored
                    }
                    // nothing is done on the main thread once tracking is finished
                    GlobalScope.launch(Dispatchers.Main) {

                    }

                }
            }
        }.also { job ->
            ViewJobBinder.bind(job, v)
        }
    }
}
