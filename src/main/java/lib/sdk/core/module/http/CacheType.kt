package lib.sdk.core.module.http

/**
 * The requestType byte of the HTTP workers: 0 asks the network every time.
 */
object CacheType {
    const val NO_CACHE: Byte = 0
}
