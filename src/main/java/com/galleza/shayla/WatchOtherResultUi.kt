package com.galleza.shayla

/**
 * Accepts any result type; both parameters are ignored.
 */
fun watchOtherResultUi(owner: WatchOtherClickCoroutine, result: Any?) {
    // The result is not handled on the UI side
}
