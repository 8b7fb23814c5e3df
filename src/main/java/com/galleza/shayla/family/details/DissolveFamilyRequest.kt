/*
 * Sends the request that deletes the chat group with the given family ID.
 */
package com.galleza.shayla.family.details

import app.family.chatgroup.ChatGroupApi
import com.galleza.shayla.family.http.ApiChatGroupDeleteParams

internal suspend fun dissolveFamilyRequest(
    api: ChatGroupApi,
    familyId: Int
) = api.deleteChatGroup(ApiChatGroupDeleteParams(familyId))
