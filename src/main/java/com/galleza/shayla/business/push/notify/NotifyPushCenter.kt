package com.galleza.shayla.business.push.notify

object NotifyPushCenter {
    /** The channel a notified push came through. */
    enum class NotifyPushChannel {
        App, Fcm, HwPush, OPush
    }
}
