package com.galleza.shayla.discover

/** The scene names the discover tabs report under. */
object GLState {
    const val discoverTabRecommend = "discRec"
    const val discoverTabNearby = "discNear"
}
