/*
 * Suspends while IntimacyService fetches the calling financial info for the activity's userId.
 */
package com.galleza.shayla

import app.api.IntimacyService

internal suspend fun IntimacyService.fetchLinkFinancial(activity: IMMessageListNewActivity) =
    getCallingFinancialInfo(activity.userId)
