/*
 * A single process-wide mutable set of Int values, used directly as a HashSet.
 */
package app.im.core.util

object VideoLinkGuard : HashSet<Int>()
