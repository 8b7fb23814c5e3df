/*
 * Click handler that navigates to the user info directions from NavDirectionsProvider, through the
 * nav host of the activity that owns the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import androidx.navigation.Navigation
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.crash.NavDirectionsProvider
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class FlowClickListener : View.OnClickListener {
    override fun onClick(it: View) {
        if (ClickGuard.isFastClick(it)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val args = NavDirectionsProvider.userInfoDirections()
            // The view's context must be a BaseActivity, because the cast throws for any other
            // context.
            val controller = Navigation.findNavController(it.context as BaseActivity, R.id.nav_host_fragment)
            // 仅当当前处于用户信息页时才执行跳转
            if (controller.currentDestination?.label == "UserInfoFragment") {
                controller.navigate(args)
            }
        }
        ViewJobBinder.bind(job, it)
    }
}
