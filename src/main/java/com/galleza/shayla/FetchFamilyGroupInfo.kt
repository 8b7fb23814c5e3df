/*
 * Suspending shorthand that forwards a family ID to getFamilyGroupInfo and returns its result
 * unchanged.
 */
package com.galleza.shayla

import app.family.chatgroup.ChatGroupApi

suspend fun ChatGroupApi.fetchFamilyGroupInfo(familyId: Int) = getFamilyGroupInfo(familyId)
