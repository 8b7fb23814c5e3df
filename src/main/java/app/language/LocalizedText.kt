/*
 * Holds a lookup key and fallback and resolves the display text through LanguageManager; enabled
 * is a plain flag.
 */
package app.language

import com.quavatro.ingkee.language.LanguageManager

/**
 * 多语言文本：根据 key 和 fallback 获取文案
 */
class LocalizedText {

    var key = ""

    var fallback = ""
    var text = ""
    var enabled = false

    /**
     * 获取文本
     */
    fun getLocalizedText(): String = LanguageManager.getText(key, fallback)

    fun isEnabled() = enabled



}
