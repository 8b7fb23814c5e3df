package app.base.common.message.tip.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A tip shown with a recharge or relation prompt: its kind and its text.
 */
open class BaseTips(val type: String, val tips: String = "") : ProguardKeep
