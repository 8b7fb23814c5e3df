/*
 * Suspending wrapper that calls apiChatGroupCheck on the given ChatGroupApi and returns its
 * ApiResult unchanged.
 */
package com.galleza.shayla.message

import app.family.chatgroup.ChatGroupApi
import app.net.result.ApiResult
import com.galleza.shayla.family.http.ApiChatGroupCheckBean

suspend fun checkSelfFamily(
    chatGroupApi: ChatGroupApi
): ApiResult<ApiChatGroupCheckBean> =
    chatGroupApi.apiChatGroupCheck()
