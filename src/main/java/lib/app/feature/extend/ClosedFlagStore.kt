/*
 * Int flags kept in a named private SharedPreferences file, with writes either synchronous or
 * deferred.
 */
package lib.app.feature.extend

import android.content.Context
import android.content.SharedPreferences
import sdk.base.core.context.GlobalContext

class ClosedFlagStore(private val name: String) {

    private fun prefs(): SharedPreferences =
        GlobalContext.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, commitNow: Boolean, value: Int) {
        val editor = prefs().edit().putInt(key, value)
        // commit blocks until the value is on disk; apply updates memory at once and writes later.
        if (commitNow) editor.commit() else editor.apply()
    }

    fun get(key: String, defaultValue: Int): Int = prefs().getInt(key, defaultValue)
}
