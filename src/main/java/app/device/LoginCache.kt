/*
 * Stores login-related models as Gson JSON strings under given keys in the "login_cache"
 * preferences. The two key getters hand out the fixed keys used for the login result and the login
 * type.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import sdk.base.core.context.GlobalContext

object LoginCache {

    private const val PREFS_NAME = "login_cache"
    private const val LOGIN_RESULT_KEY = "login_result"
    private const val LOGIN_TYPE_KEY = "login_type"

    private val gson = Gson()

    private fun prefs(): SharedPreferences =
        GlobalContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getLoginResultKey(): String = LOGIN_RESULT_KEY

    @JvmStatic
    fun getLoginTypeKey(): String = LOGIN_TYPE_KEY

    /**
     * Gives null when nothing is stored under the key.
     */
    @JvmStatic
    fun <T> load(key: String, clazz: Class<T>): T? {
        val json = prefs().getString(key, null) ?: return null
        return gson.fromJson(json, clazz)
    }

    @JvmStatic
    fun save(key: String, model: Any) {
        // apply() returns at once and writes to disk in the background; the new value is readable
        // straight away.
        prefs().edit().putString(key, gson.toJson(model)).apply()
    }

    @JvmStatic
    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }
}
