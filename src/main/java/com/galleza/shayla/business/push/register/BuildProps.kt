package com.galleza.shayla.business.push.register

import android.os.Build

/** The device's ROM as the push register request reports it. */
object BuildProps {
    @JvmStatic
    fun romInfo(): Map<String, String> = mapOf(
        "brand" to Build.BRAND,
        "manufacturer" to Build.MANUFACTURER,
        "display" to Build.DISPLAY,
        "incremental" to Build.VERSION.INCREMENTAL,
        "release" to Build.VERSION.RELEASE,
        "sdk" to Build.VERSION.SDK_INT.toString()
    )
}
