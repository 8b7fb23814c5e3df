package app.main.common.link.gift

import com.galleza.shayla.bean.IMGiftContent

data class GiftBubbleData(
    val receiverId: Int,
    val senderId: Int,
    val gift: IMGiftContent?
)
