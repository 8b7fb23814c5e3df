/*
 * Opens the chat with a uid from the current activity, and does nothing when there is none.
 */
package com.galleza.shayla

object LaunchPrivateChat {

    fun launch(uid: Int) {
        AppRouter.goChat(currentActivity() ?: return, uid.toString())
    }
}
