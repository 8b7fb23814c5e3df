/*
 * Turns a banner API result into an ActivityDialog for the given activity. A missing data body, or
 * needPop returning false, yields null instead.
 */
package com.galleza.shayla

import androidx.fragment.app.FragmentActivity
import app.crash.ShowableDialog
import app.net.result.ApiResult
import com.galleza.shayla.http.ApiActivityMainPagePopupBannerBean

internal class BannerResultMapper(
    private val topActivity: FragmentActivity
): (ApiResult<ApiActivityMainPagePopupBannerBean>) -> ShowableDialog? {
    override fun invoke(result: ApiResult<ApiActivityMainPagePopupBannerBean>): ShowableDialog? {
        return result.data?.takeIf {
            it.needPop()
        }?.let {
            ActivityDialog(topActivity, it.banner)
        }
    }
}
