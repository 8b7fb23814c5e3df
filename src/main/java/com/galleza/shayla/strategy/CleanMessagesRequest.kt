package com.galleza.shayla.strategy

import com.galleza.shayla.http.ApiV2MessageCleanMsgsParam
import app.api.MessageService

/**
 * cleanVersion is sent as the request's version field.
 */
suspend fun MessageService.cleanMessagesRequest(cleanVersion: Int) =
    cleanMessages(ApiV2MessageCleanMsgsParam(version = cleanVersion))
