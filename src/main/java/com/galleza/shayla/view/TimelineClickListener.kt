/*
 * On a click that ClickGuard does not flag as fast, this navigates with the timelineDirections
 * from NavDirectionsProvider through the nav_host_fragment controller, but only while the current
 * destination is labelled UserInfoFragment.
 */
package com.galleza.shayla.view

import android.view.View
import androidx.navigation.Navigation
import app.crash.NavDirectionsProvider
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            NavDirectionsProvider.timelineDirections().apply {
                // The view's context must be a BaseActivity, or the cast throws
                // ClassCastException.
                val controller = Navigation.findNavController(v!!.context as BaseActivity, R.id.nav_host_fragment)
                val destination = controller.currentDestination
                // From any other destination, or when there is no current destination, the click
                // does nothing.
                if (destination?.label == "UserInfoFragment") {
                    // Here this is the directions object from the enclosing apply.
                    controller.navigate(this)
                }
            }
        }
        job.bind(v!!)
    }
}
