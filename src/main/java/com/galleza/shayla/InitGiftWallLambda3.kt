/*
 * A singleton callback that takes a gift-send result and ignores it.
 */
package com.galleza.shayla

import com.galleza.shayla.http.GiftSendBean

internal object InitGiftWallLambda3 : Function1<GiftSendBean, Unit> {
    override fun invoke(it: GiftSendBean) {

    }

}
