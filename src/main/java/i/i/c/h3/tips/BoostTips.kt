/*
 * A BaseTips whose first argument is fixed to "boost", carrying the caller's text.
 */
package i.i.c.h3.tips

import app.base.common.message.tip.bean.BaseTips

class BoostTips(tips: String) : BaseTips("boost", tips)
