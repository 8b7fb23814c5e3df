/*
 * Declares the Visit event "userprofile_picture_visit", which has no fields and is sent neither in
 * real time nor with path info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "userprofile_picture_visit", md_etype = LogType.Visit)
class UserProfilePictureVisit : AppTrack()
