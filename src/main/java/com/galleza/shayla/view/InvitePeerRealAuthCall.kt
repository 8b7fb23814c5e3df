/*
 * Wraps a user id as a suspend function that, given an IntimacyService, requests the peer
 * real-auth invite for that uid and returns its ApiResult.
 */
package com.galleza.shayla.view

import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import app.api.IntimacyService
import app.net.result.ApiResult

class InvitePeerRealAuthCall(
        private val uid: Int) : suspend (IntimacyService) -> ApiResult<ApiCommonInvitePeerRealAuthBean?> {

    override suspend fun invoke(intimacy: IntimacyService): ApiResult<ApiCommonInvitePeerRealAuthBean?> {
        return intimacy.getInvitePeerRealAuth(uid)
    }

}
