package com.galleza.shayla

import android.view.View
import app.media.bind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Sends the tease gift giftId to uid from a gift panel; action gets the view and the server's
 * result code.
 */
fun showGiftPanel(view: View, uid: Int, isStrongOnClick: Boolean, giftId: Int, action: (View, Int) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        performTease(view, uid, isStrongOnClick, giftId, action)
    }.bind(view)
}
