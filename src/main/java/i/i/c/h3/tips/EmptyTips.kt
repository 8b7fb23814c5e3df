/*
 * A parameterless BaseTips built via its single-argument constructor, adding no members.
 */
package i.i.c.h3.tips

import app.base.common.message.tip.bean.BaseTips

class EmptyTips : BaseTips("")
