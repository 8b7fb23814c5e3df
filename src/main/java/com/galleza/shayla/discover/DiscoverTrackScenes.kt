package com.galleza.shayla.discover

/** The scene names the discover tabs report under. */
object DiscoverTrackScenes {
    const val discoverTabRecommend = "discRec"
    const val discoverTabNearby = "discNear"
}
