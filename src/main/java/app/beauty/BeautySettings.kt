package app.beauty

import app.base.util.context.preference.PreferenceStore

/**
 * Used to save whether the beauty feature is enabled or not.
 */
const val SP_KEY_BEAUTY_SETTING = "sp_key_beauty_setting"

fun setBeautyEnabled(enabled: Boolean) {
    // Saves the flag under SP_KEY_BEAUTY_SETTING; false is the default until something is stored.
    PreferenceStore.booleanPref(SP_KEY_BEAUTY_SETTING, false).set(enabled)
}

// The stored setting is not read; beauty is always reported as disabled.
fun isBeautyEnabled(): Boolean {
    return false
}
