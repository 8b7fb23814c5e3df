/*
 * Property form of the isRtl() function in this package, read again on each access.
 */
package app.device

val isRtl: Boolean
    get() = isRtl()
