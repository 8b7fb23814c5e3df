package com.galleza.shayla.link

import app.api.FriendService
import app.match.store.QuickMatchState
import com.galleza.shayla.http.ApiAddFriendParam

/**
 * The country is read from QuickMatchState at call time, not from the activity.
 */
suspend fun FriendService.addFriendRequest(activity: VideoLoveLinkOne2OneActivity) =
    addFriend(ApiAddFriendParam(activity.otherUid, type = 1, country = QuickMatchState.countryCode))
