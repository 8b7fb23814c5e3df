/*
 * Suspending shorthand on ChatGroupApi that calls getGroupsInfo and returns its result.
 */
package com.galleza.shayla

import app.api.ChatGroupApi

public suspend fun ChatGroupApi.fetchGroupsInfo() = getGroupsInfo()
