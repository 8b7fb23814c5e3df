/*
 * Lazily created singleton; qqAppId is read from AppConfig once, on first access, and defaults to
 * empty.
 */
package app.settings

import lib.common.app.config.AppConfig

class ShareSettings private constructor() {

    val qqAppId: String by lazy { AppConfig.getString("ik.qq.app_id", "") }

    companion object {
        private val settings by lazy { ShareSettings() }

        @JvmStatic
        fun getInstance(): ShareSettings = settings
    }
}
