package com.galleza.shayla

/**
 * Guides the user to the gift wall of the chat screen after a send that needs a gift first.
 */
fun showLuckyGiftGuideDialog(activity: IMMessageListNewActivity, from: String) {
    activity.showGiftWall()
}

fun showGiftPanel(activity: IMMessageListActivity, from: String) {
    activity.showGiftWall()
}
