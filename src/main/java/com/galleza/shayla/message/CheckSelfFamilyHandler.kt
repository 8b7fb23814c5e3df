/*
 * Saves the checked family's fid into the user repository, or -1 when data or family is missing,
 * then refreshes the family conversation.
 */
package com.galleza.shayla.message

import app.net.result.ApiResult
import com.galleza.shayla.action.updateFamilyConversation
import com.galleza.shayla.family.http.ApiChatGroupCheckBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

internal val CheckSelfFamilyHandler: (ApiResult<ApiChatGroupCheckBean>) -> Unit = {
    val repository = UserModelRepositoryGlue.getInstance()
    val familyId = it.data?.family?.fid ?: -1
    repository.updateFamilyId(familyId)
    updateFamilyConversation()
}
