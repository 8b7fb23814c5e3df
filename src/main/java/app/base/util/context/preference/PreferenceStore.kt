/*
 * Pref pairs a read lambda with a write lambda over one SharedPreferences file, and ofString and
 * booleanPref build such a pair for a single key.
 */
package app.base.util.context.preference

import android.content.Context
import android.content.SharedPreferences
import sdk.base.core.context.GlobalContext

/**
 * Typed handles on the app's shared preferences: get gives the stored value or the default.
 */
object PreferenceStore {

    private const val PREFS_NAME = "preference_store"

    /**
     * The file is looked up again on each get and set, so the app context must be available
     * whenever a Pref is used.
     */
    private fun prefs(): SharedPreferences =
        GlobalContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    class Pref<T>(
        private val read: (SharedPreferences) -> T,
        private val write: (SharedPreferences.Editor, T) -> Unit
    ) {
        fun get(): T = read(prefs())

        fun set(value: T) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following get already sees the new value.
            prefs().edit().also { write(it, value) }.apply()
        }
    }

    /**
     * getString can still return null, so the default is applied a second time.
     */
    @JvmStatic
    fun ofString(key: String, defaultValue: String): Pref<String> =
        Pref({ it.getString(key, defaultValue) ?: defaultValue }, { editor, value -> editor.putString(key, value) })

    @JvmStatic
    fun booleanPref(key: String, defaultValue: Boolean): Pref<Boolean> =
        Pref({ it.getBoolean(key, defaultValue) }, { editor, value -> editor.putBoolean(key, value) })
}
