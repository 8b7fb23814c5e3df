/*
 * A "super_like" BaseTips that also keeps the receiving user's CardUserInfo alongside its text.
 */
package i.i.c.h3.tips

import app.base.common.message.tip.bean.BaseTips
import com.galleza.shayla.card.bean.CardInfo

class SuperLikeTips(
    val receiver: CardInfo.CardUserInfo,
    tips: String
) : BaseTips("super_like", tips)
