package com.galleza.shayla

import app.core.common.family.api.ChatGroupApi

/**
 * Passes the call straight through, so results and failures match getFamilyGroupInfo.
 */
suspend fun ChatGroupApi.fetchFamilyGroupInfo(familyId: Int) = getFamilyGroupInfo(familyId)
