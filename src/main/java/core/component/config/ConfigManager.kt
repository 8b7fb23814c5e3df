/*
 * A single process-wide instance holds config beans in memory by key and mirrors each one as JSON
 * in a private SharedPreferences file. load fills memory from disk, and save writes to both. get
 * and keys see entries from earlier runs only after load has run.
 */
package core.component.config

import android.content.Context
import com.galleza.shayla.link.model.ApiAppConfigBean
import com.google.gson.Gson
import sdk.base.core.context.GlobalContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's raw config entries (switch lists by key), kept on disk between runs.
 */
class ConfigManager private constructor() {

    private val gson = Gson()
    private val entries = ConcurrentHashMap<String, ApiAppConfigBean>()

    private fun prefs() = GlobalContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun load() {
        prefs().all.forEach { (key, value) ->
            if (value is String) {
                gson.fromJson(value, ApiAppConfigBean::class.java)?.let { entries[key] = it }
            }
        }
    }

    /**
     * Returns a copy, so callers can iterate it while entries change.
     */
    fun keys(): Set<String> = entries.keys.toSet()

    fun get(key: String): ApiAppConfigBean? = entries[key]

    fun save(key: String, config: ApiAppConfigBean) {
        entries[key] = config
        // Memory is updated first, and apply() writes to disk in the background.
        prefs().edit().putString(key, gson.toJson(config)).apply()
    }

    companion object {
        private const val PREFS_NAME = "app_config"

        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = instance
    }
}
