/*
 * Handles a successful dissolve: it closes the detail screen, resets the user's stored family ID,
 * reports success, deletes the local family record and refreshes the family conversation.
 */
package com.galleza.shayla.family.details

import app.toast.ToastUtil
import app.net.result.ApiResult
import com.galleza.shayla.action.updateFamilyConversation
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

internal class DissolveSuccessCallback(
    private val activity: FamilyDetailActivity
) : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        activity.finish()
        UserModelRepositoryGlue.getInstance().updateFamilyId(-1)
        ToastUtil.show("解散家族成功")
        // finish() only schedules the close, so the activity can still supply the family ID here.
        FamilyModelRepositoryGlue.getInstance().deleteFamilyLocal(activity.getFamilyId())
        updateFamilyConversation()
    }
}
