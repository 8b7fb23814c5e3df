/*
 * Handles the result of the link financial request. When there is no data or the item list is
 * empty it returns silently; otherwise the activity shows the link dialog with the items and the
 * cost.
 */
package com.galleza.shayla

import com.galleza.shayla.http.ApiLinkFinancialBean
import app.net.result.ApiResult

class LinkFinancialCallback(
    val activity: IMMessageListNewActivity,
) : (ApiResult<ApiLinkFinancialBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiLinkFinancialBean>) {
        val data = result.data() ?: return
        if (data.items.isEmpty()) {
            return
        }
        activity.runShowLinkDialog(data.items, data.showCost())
    }
}
