/*
 * Opens the edit page from the user info page when a title-bar view is clicked, inside a
 * main-thread coroutine bound to that view. The view's context is cast to BaseActivity to find the
 * nav host controller, so a view hosted elsewhere makes the cast throw. The directions are built
 * before the destination check.
 */
package com.galleza.shayla

import android.view.View
import androidx.navigation.Navigation
import com.galleza.shayla.base.BaseActivity
import app.crash.NavDirectionsProvider
import app.media.bindJob
import ext.base.common.ui.widget.click.isClickGuardEnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarNavigateClickListener : View.OnClickListener {

    override fun onClick(it: View) {
        if (it.isClickGuardEnable()) return

        GlobalScope.launch(Dispatchers.Main) {
            val action = NavDirectionsProvider.userInfoToEditFragment()
            with(Navigation.findNavController(it.context as BaseActivity, R.id.nav_host_fragment_container)) {
                // Only navigate while the user info page is the current destination
                if (currentDestination?.label == "UserInfoFragment") {
                    navigate(action)
                }
            }
        }.bindJob(it)
    }
}
