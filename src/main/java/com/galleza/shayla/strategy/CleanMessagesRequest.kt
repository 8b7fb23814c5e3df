package com.galleza.shayla.strategy

import com.galleza.shayla.http.ApiV2MessageCleanMsgsParam
import app.api.MessageService

/**
 * cleanVersion is the peer uid whose messages are cleaned (peer_uid).
 */
suspend fun MessageService.cleanMessagesRequest(cleanVersion: Int) =
    cleanMessages(ApiV2MessageCleanMsgsParam(userId = cleanVersion))
