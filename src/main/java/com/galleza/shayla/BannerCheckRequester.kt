/*
 * Starts the main page popup banner request through RetrofitManager in the given scope and returns
 * a Deferred dialog. The response goes through BannerResultMapper, which builds an ActivityDialog
 * for the top activity only when a popup is needed. Errors passed to BannerErrorHandler become
 * null, so callers await either a dialog or null.
 */
package com.galleza.shayla

import androidx.fragment.app.FragmentActivity
import app.crash.ShowableDialog
import app.api.ActivityApi
import app.net.result.RequestFailure
import com.galleza.shayla.http.ApiActivityMainPagePopupBannerBean
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

object BannerCheckRequester: (FragmentActivity, CoroutineScope) -> Deferred<ShowableDialog?> {
    override fun invoke(
        topActivity: FragmentActivity,
        scope: CoroutineScope
    ): Deferred<ShowableDialog?> {
        return RetrofitManager.request<ActivityApi, ApiActivityMainPagePopupBannerBean, ShowableDialog>(
            api = ActivityApi::class.java,
            method = activityBannerRequest,
            convert = BannerResultMapper(topActivity),
            error = BannerErrorHandler,
            scope = scope,
            failureType = RequestFailure::class.java
        )
    }
}
