/*
 * Shared tracking state: setSessionProvider must come before init, which asks the provider for a
 * session id and marks tracking active.
 */
package lib.shared.tracking.api.config

import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * The tracking session: made by the provider when tracking starts; events carry it.
 */
object TrackConfig {

    interface SessionProvider {
        fun newSession(): String
    }

    @Volatile
    private var sessionProvider: SessionProvider? = null

    @Volatile
    private var session: String = ""

    @Volatile
    private var active = false

    @JvmStatic
    fun setSessionProvider(provider: SessionProvider) {
        sessionProvider = provider
    }

    @JvmStatic
    fun init() {
        // Without a provider the session is the empty string; calling init again makes a new
        // session.
        session = sessionProvider?.newSession() ?: ""
        active = true
    }

    @JvmStatic
    fun getSession(): String = session

    @JvmStatic
    fun isDebug(): Boolean = InkeConfig.isDebugPkg

    @JvmStatic
    fun isActive(): Boolean = active
}
