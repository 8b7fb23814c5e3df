/*
 * Exposes a single read-only Int value to consumers.
 */
package app.userinfo

interface IntProvider {
    val value: Int
}
