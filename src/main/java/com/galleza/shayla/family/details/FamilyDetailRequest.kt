/*
 * Suspending alias that forwards familyId to getFamilyInfo and returns its result unchanged.
 */
package com.galleza.shayla.family.details

import app.family.chatgroup.ChatGroupApi

internal suspend fun ChatGroupApi.fetchFamilyDetail(familyId: Int) = getFamilyInfo(familyId)
