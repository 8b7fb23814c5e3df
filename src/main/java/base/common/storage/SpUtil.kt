/*
 * Exposes a boolean preference under the given key and default, backed by PreferenceStore.
 */
package base.common.storage

import app.base.util.context.preference.PreferenceStore

object SpUtil {

    @JvmStatic
    fun get(key: String, defaultValue: Boolean): PreferenceStore.Pref<Boolean> =
        PreferenceStore.booleanPref(key, defaultValue)
}
