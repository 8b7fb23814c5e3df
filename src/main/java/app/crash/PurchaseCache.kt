/*
 * Keeps a map from token to order string for one key in the "purchase_cache" preferences, stored
 * as a JSON object. Every operation reads the whole map and changes it in memory. A write stores
 * the whole map back. The methods are synchronized on this instance, so on a single instance one
 * read-modify-write finishes before the next starts.
 */
package app.crash

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sdk.base.core.context.GlobalContext

class PurchaseCache(private val key: String) {

    private val gson = Gson()

    private fun prefs(): SharedPreferences =
        GlobalContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key gives an empty map, as does stored text that parses to null.
     */
    @Synchronized
    private fun read(): MutableMap<String, String> {
        val json = prefs().getString(key, null) ?: return mutableMapOf()
        return gson.fromJson<MutableMap<String, String>>(json, object : TypeToken<MutableMap<String, String>>() {}.type)
            ?: mutableMapOf()
    }

    @Synchronized
    private fun write(map: Map<String, String>) {
        prefs().edit().putString(key, gson.toJson(map)).apply()
    }

    @Synchronized
    fun get(token: String?): String? = token?.let { read()[it] }

    /**
     * A null token or null order is ignored. Saving an existing token replaces its order.
     */
    @Synchronized
    fun save(token: String?, order: String?) {
        if (token == null || order == null) return
        write(read().apply { put(token, order) })
    }

    /**
     * Tokens that are absent are skipped, and the map is written back even when nothing changed.
     */
    @Synchronized
    fun removeAll(tokens: List<String>) {
        write(read().apply { tokens.forEach { remove(it) } })
    }

    companion object {
        private const val PREFS_NAME = "purchase_cache"
    }
}
