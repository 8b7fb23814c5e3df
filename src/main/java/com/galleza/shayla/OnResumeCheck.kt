/*
 * Extension that runs the chat group check request and returns its result.
 */
package com.galleza.shayla

import app.family.chatgroup.ChatGroupApi

suspend fun ChatGroupApi.onResumeCheck() =
    apiChatGroupCheck()
