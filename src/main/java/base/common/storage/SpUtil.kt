package base.common.storage

import android.content.Context
import sdk.base.core.context.GlobalContext

class SpUtil private constructor(private val key: String) {

    fun set(value: Boolean) {
        GlobalContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val PREFS_NAME = "sp_util"

        @JvmStatic
        fun get(key: String, defaultValue: Boolean): SpUtil = SpUtil(key)
    }
}
