package com.galleza.shayla.view

import androidx.navigation.findNavController
import app.crash.NavDirectionsProvider

/**
 * Used as a plain function. The label check stops a later call from navigating once another
 * destination is shown.
 */
class UserInfoNavigation(private val adapter: UserInfoView.UserInfoAdapter) : () -> Unit {
    override fun invoke() {
        val directions = NavDirectionsProvider.navDirectionsMe()
        val navController = adapter.view.findNavController()
        // Navigate only while the user info screen is the current destination
        if (navController.currentDestination?.label == "UserInfoFragment") {
            navController.navigate(directions)
        }
    }
}
