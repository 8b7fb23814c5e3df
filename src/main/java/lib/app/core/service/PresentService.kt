/*
 * Contract for a single suspending request with no arguments or result.
 */
package lib.app.core.service

interface PresentService {
    suspend fun request()
}
