/*
 * A value factory; ServiceLocator stores these and calls get on every lookup.
 */
package app.common.base

interface Supplier<T> {
    fun get(): T
}
