/*
 * Pairs a gift's receiver and sender ids with its optional content.
 */
package sdk.app.client.link.bubble

import com.galleza.shayla.bean.IMGiftContent

data class GiftBubbleMessage(
    val receiverId: Int,
    val senderId: Int,
    val gift: IMGiftContent?
)
