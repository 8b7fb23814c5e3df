/*
 * Decides whether the list's "complete" item carries data. For the user's own profile it requests
 * the info status from UserApi. A missing flag or an error counts as complete. On another user's
 * profile no request is made and the result stays null.
 */
package com.galleza.shayla.view

import app.api.UserApi
import app.net.result.RequestFailure
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Shows the "complete" item only while the own profile is incomplete, then redraws the list on the main thread.
suspend fun CoroutineScope.refreshUserInfo(view: UserInfoView) {
    val userInfoComplete = if (!view.viewModel.isWatchOther) {
        // The predicate reduces the response to its allComplete flag, with null data counting as
        // complete, and onError also returns true, so a failed request hides the item.
        RetrofitManager.requestSync(
            UserApi::class.java,
            methodBlock = {
                getUserInfoStatus()
            },
            predicate = {
                it.data?.allComplete ?: true
            },
            onError = {
                true
            },
            failureClass = RequestFailure::class.java
        )
    } else {
        null
    }
    view.mainItems.firstOrNull { it.type == "complete" }
        ?.apply {
            // Both null (another user's profile) and true clear the data; only an explicit false
            // sets CompleteData.
            this.data = if (userInfoComplete ?: true) {
                null
            } else {
                UserInfoView.InfoData.CompleteData
            }
            // The redraw happens only when a complete item exists, and it is launched in the
            // caller's scope.
            launch(Dispatchers.Main) {
                view.refreshItems()
            }
        }
}
