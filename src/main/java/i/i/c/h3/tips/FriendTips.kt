/*
 * A BaseTips whose first argument is fixed to "friend", carrying the given text.
 */
package i.i.c.h3.tips

import app.base.common.message.tip.bean.BaseTips

class FriendTips(tips: String) : BaseTips("friend", tips)
