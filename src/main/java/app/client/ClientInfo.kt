/*
 * A process-wide singleton holds the key in a volatile field, so a read on any thread sees the
 * value that init stored.
 */
package app.client

import android.app.Application
import android.content.Context
import java.util.UUID

/**
 * The key that tells this installation apart; made on first start and kept from then on.
 */
class ClientInfo private constructor() {

    @Volatile
    private var platformKey: String = ""

    /**
     * Must run before getPlatformKey, which otherwise returns the field's initial value. A stored
     * key is reused; otherwise a random UUID is saved with apply, which writes to disk in the
     * background.
     */
    fun init(application: Application) {
        val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        platformKey = prefs.getString(KEY_PLATFORM, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_PLATFORM, it).apply()
        }
    }

    fun getPlatformKey(): String = platformKey

    companion object {
        private const val PREFS_NAME = "client_info"
        private const val KEY_PLATFORM = "platform_key"

        private val instance = ClientInfo()

        @JvmStatic
        fun getInstance(): ClientInfo = instance
    }
}
