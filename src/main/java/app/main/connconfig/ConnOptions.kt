package app.main.connconfig

/**
 * Options the app opens the long connection with: subscription timeouts in milliseconds.
 */
object ConnOptions {

    private const val TIMEOUT_DELAY_MS = 10_000L
    private const val TIMEOUT_INTERVAL_MS = 10_000L

    @JvmStatic
    fun options(): Map<String, String> = mapOf(
        "timeout_delay" to TIMEOUT_DELAY_MS.toString(),
        "timeout_interval" to TIMEOUT_INTERVAL_MS.toString()
    )
}
