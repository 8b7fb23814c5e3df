/*
 * Reads build flags and strings through setting(), so each getter falls back to false or an empty
 * string when nothing is set.
 */
package com.quavatro.ingkee.mechanism.config

import android.app.ActivityThread
import java.util.UUID

/**
 * Build and channel settings, read from system properties (or the matching environment variables):
 * shayla.debug, shayla.testEnv, shayla.channel, shayla.licence, shayla.adTrace.
 */
object InkeConfig {

    @JvmStatic
    val isDebugPkg: Boolean
        get() = setting("shayla.debug")?.toBoolean() ?: false

    @JvmStatic
    fun useTestEnv(): Boolean = setting("shayla.testEnv")?.toBoolean() ?: false

    @JvmStatic
    fun getChannelCode(): String = setting("shayla.channel") ?: ""

    @JvmStatic
    fun getLicenceId(): String = setting("shayla.licence") ?: ""

    /**
     * Falls back to the channel code, which may itself be empty.
     */
    @JvmStatic
    fun getAdTraceCode(): String = setting("shayla.adTrace") ?: getChannelCode()

    @JvmStatic
    fun getClientVersion(): String {
        // Empty before an application exists.
        val app = ActivityThread.currentApplication() ?: return ""
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun newCallbackId(): String = UUID.randomUUID().toString()

    /**
     * shayla.testEnv maps to SHAYLA_TESTENV. A blank system property is not null, so it hides the
     * environment variable and yields null.
     */
    private fun setting(name: String): String? =
            (System.getProperty(name) ?: System.getenv(name.uppercase().replace('.', '_')))?.takeIf { it.isNotBlank() }
}
