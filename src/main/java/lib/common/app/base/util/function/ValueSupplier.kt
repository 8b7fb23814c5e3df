/*
 * Abstract class whose subclasses supply a value of type T through get.
 */
package lib.common.app.base.util.function

abstract class ValueSupplier<T> {
    abstract fun get(): T
}
