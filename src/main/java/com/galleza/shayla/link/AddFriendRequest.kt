package com.galleza.shayla.link

import app.api.FriendService
import app.match.store.MatchState2
import com.galleza.shayla.http.ApiAddFriendParam

/**
 * The country is read from MatchState2 at call time, not from the activity.
 */
suspend fun FriendService.addFriendRequest(activity: VideoLoveLinkOne2OneActivity) =
    addFriend(ApiAddFriendParam(activity.otherUid, type = 1, country = MatchState2.countryCode))
