/*
 * On a click that ClickGuard does not flag, this navigates with the textDirections from
 * NavDirectionsProvider through the nav_host_fragment controller, and only from the destination
 * labelled UserInfoFragment.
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

class TextClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick(v)) return

        // The view's context must be a BaseActivity, or the cast below throws ClassCastException.
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The directions label lets navigate receive the directions object, because inside the
            // inner apply this is the NavController.
            NavDirectionsProvider.textDirections().apply directions@{
                // navigate only while the user info screen is the current destination
                Navigation.findNavController(v!!.context as BaseActivity, R.id.nav_host_fragment).apply {
                    if (currentDestination?.label == "UserInfoFragment") {
                        navigate(this@directions)
                    }
                }
            }
        }
        // The job is bound to the clicked view, and a null v throws here.
        job.bind(v!!)
    }

}
