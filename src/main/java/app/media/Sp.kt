/*
 * Reads and writes Int, String and Boolean values in a private SharedPreferences file named by
 * name. Each put either commits synchronously or applies in the background.
 */
package app.media

import android.content.Context
import android.content.SharedPreferences
import sdk.base.core.context.GlobalContext

/**
 * A named SharedPreferences file.
 */
class Sp(private val name: String) {

    /**
     * The file is looked up from the app context on every access, so no instance is held between
     * calls.
     */
    private val prefs: SharedPreferences
        get() = GlobalContext.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    /**
     * A null from getString falls back to defaultValue, so this never returns null.
     */
    fun get(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

    fun put(key: String, commit: Boolean, value: Int) {
        val editor = prefs.edit().putInt(key, value)
        // commit blocks until the write is on disk, and its result is ignored. apply returns at
        // once.
        if (commit) editor.commit() else editor.apply()
    }

    fun put(key: String, commit: Boolean, value: String) {
        val editor = prefs.edit().putString(key, value)
        if (commit) editor.commit() else editor.apply()
    }

    fun get(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun put(key: String, commit: Boolean, value: Boolean) {
        val editor = prefs.edit().putBoolean(key, value)
        if (commit) editor.commit() else editor.apply()
    }
}
