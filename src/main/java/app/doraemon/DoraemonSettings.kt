/*
 * Reads and writes debug-tool switches: ABTEST lives in the default MMKV instance and sp_key_dokit
 * in SpUtil, both false by default.
 */
package app.doraemon

import com.tencent.mmkv.MMKV
import base.common.storage.SpUtil

object DoraemonSettings {
    fun isDebugEnabled(): Boolean {
        // Fixed at false, so DoraemonComponent.onAppCreate skips installing the kit.
        val debugEnabled = false

        return debugEnabled
    }

    /**
     * 是否开启ABTEST
     */
    fun isAbTestEnabled(): Boolean {
        return MMKV.defaultMMKV().getBoolean("ABTEST", false)
    }

    /**
     * 设置是否开启ABTEST
     */
    fun setAbTestEnabled(enabled: Boolean) {
        MMKV.defaultMMKV().encode("ABTEST", enabled)
    }

    fun isDokitEnabled(): Boolean = SpUtil.get("sp_key_dokit", false).get()

    /**
     * 设置是否开启dokit
     */
    fun setDokitEnabled(enabled: Boolean) {
        SpUtil.get("sp_key_dokit", false).set(enabled)
    }
}
