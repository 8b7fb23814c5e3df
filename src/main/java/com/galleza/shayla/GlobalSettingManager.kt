/*
 * Holds the vibration switch in a lazily created singleton that reads it from preferences (default
 * on) when created. loadSettings re-reads it, and isVibrationEnabled returns the cached value.
 */
package com.galleza.shayla

import app.base.util.context.preference.PreferenceStore

import kotlin.LazyThreadSafetyMode

class GlobalSettingManager private constructor() {

    private var vibrationEnabled = true

    companion object {
        val instance: GlobalSettingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalSettingManager() }
    }

    init {
        loadSettings()
    }

    fun loadSettings() {
        vibrationEnabled = PreferenceStore.booleanPref("KEY_VIBRATION_SWITCH", true).get()
    }

    fun isVibrationEnabled(): Boolean {
        return vibrationEnabled
    }
}
