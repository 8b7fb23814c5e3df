/*
 * Wraps one private SharedPreferences file, opened lazily through the app context on first use, in
 * a typed get/put helper. Reads pick the getter from the type of the default. Writes pick the
 * putter from the value's type, storing any other type as its string, and a null value removes the
 * key. Every write uses apply(), so it reaches memory at once and disk later.
 */
package com.quavatro.ingkee.mechanism.config

import android.content.Context
import android.content.SharedPreferences
import sdk.base.core.context.GlobalContext

object Pickles {
    private const val DEFAULT_PICKLE = "default_pickle"

    private val pickle: Pickle by lazy {
        Pickle(GlobalContext.getAppContext().getSharedPreferences(DEFAULT_PICKLE, Context.MODE_PRIVATE))
    }

    @JvmStatic
    fun getDefaultPickle(): Pickle = pickle
}

class Pickle(private val prefs: SharedPreferences) {

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T {
        if (!prefs.contains(key)) {
            return default
        }
        // A Double default reads a stored string, because put stores a Double through toString:
        // put(k, 1.5) stores "1.5", and getValue(k, 0.0) parses it back to 1.5.
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is String -> prefs.getString(key, default)
            is Double -> (prefs.all[key] as? String)?.toDoubleOrNull() ?: default
            else -> prefs.all[key]
        } as T
    }

    fun setValue(key: String, value: Any?) {
        put(key, value)
    }

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
