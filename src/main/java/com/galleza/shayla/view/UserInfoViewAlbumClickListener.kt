/*
 * Handles taps on the album entry of the user info view. Repeated taps are dropped. Otherwise, on
 * the main thread, it gets the nav controller of R.id.fragment_content in the host BaseActivity
 * and navigates to the album directions. The launched job is bound to the tapped view.
 */
package com.galleza.shayla.view

import android.view.View
import app.crash.NavDirectionsProvider
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import androidx.navigation.Navigation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isRepeatClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val fragDirections = NavDirectionsProvider.albumDirections()
            v.run {
                // The view's context must be a BaseActivity; any other host makes this cast throw
                // ClassCastException.
                Navigation.findNavController(
                    (context as BaseActivity),
                    R.id.fragment_content
                )
            }.run {
                val currDes = currentDestination
                // Navigate only while the user info page is the current destination
                if (currDes?.label == "UserInfoFragment") {
                    navigate(fragDirections)
                }
            }
        }.bind(v)
    }
}
