/*
 * Handles a family group info result by asking whether the user may join the group's live room
 * and, on success, opening FamilyGroupChatActivity. The group info comes from the result's info,
 * with the outer sendInterval copied onto it, and is passed to the launcher. A failed join check
 * shows ApiResultFailureToast.
 */
package com.galleza.shayla

import android.content.Context
import app.api.ChatGroupApi as LiveApi
import app.net.result.ApiResult
import app.net.result.RequestFailure
import com.galleza.shayla.family.http.ApiChatGroupFamilyGroupInfo
import com.cynorex.network.RetrofitManager

class GotoFamilyGroupChatResult(private val context: Context, private val familyId: Int) :
    (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupFamilyGroupInfo>) {
        // apply changes the info object held by the result itself. A missing sendInterval becomes
        // 0, and a missing info leaves data null.
        val data = result.data?.info?.apply {
            sendInterval = result.data?.sendInterval ?: 0
        }
        // If data is null, checkJoinRequest gets liveId 0 and the launcher still receives null on
        // success.
        RetrofitManager.request(
            LiveApi::class.java,
            { checkJoinRequest(data?.liveId ?: 0) }, {
                 FamilyGroupChatActivity.Launcher(context, data, familyId).start()
            },
            ApiResultFailureToast,
            errorType = RequestFailure::class.java
        )
    }
}
