package app.language

import com.quavatro.ingkee.language.LanguageManager

/**
 * 多语言文本：根据 key 和 fallback 获取文案
 */
class LocalizedText {

    /**
     * key and fallback feed getLocalizedText. text and enabled are only stored and returned as
     * set.
     */
    private var key = ""

    private var fallback = ""
    private var text = ""
    private var enabled = false

    /**
     * 获取文本
     */
    fun getLocalizedText(): String = LanguageManager.getText(key, fallback)

    fun getText() = text ?: ""

    fun isEnabled() = enabled

    fun setFallback(fallback: String) {
        this.fallback = fallback
    }

    fun setText(text: String) {
        this.text = text
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setKey(key: String) {
        this.key = key
    }


}
