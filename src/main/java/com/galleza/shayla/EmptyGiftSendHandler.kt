/*
 * Handles a GiftSendBean by doing nothing with it.
 */
package com.galleza.shayla

import com.galleza.shayla.http.GiftSendBean

internal object EmptyGiftSendHandler : (GiftSendBean) -> Unit {

    override fun invoke(bean: GiftSendBean) = Unit

}
