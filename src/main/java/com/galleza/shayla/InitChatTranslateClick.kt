/*
 * A stateless callback: each status value is formatted by globalLog and written with Logger.debug.
 */
package com.galleza.shayla

import app.log.Logger

/**
 * 输入框的翻译开关：开关状态随发送回调一起带给 sendText，这里只记录切换
 */
internal object InitChatTranslateClick : (Int) -> Unit {
    override fun invoke(status: Int) {
        Logger.debug(globalLog("chat translate status=$status"))
    }
}
