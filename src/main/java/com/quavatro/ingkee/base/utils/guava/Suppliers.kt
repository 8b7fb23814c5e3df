package com.quavatro.ingkee.base.utils.guava

import app.common.base.Supplier
import lib.common.app.base.util.function.ValueSupplier

object Suppliers {

    @JvmStatic
    fun <T> ofInstance(instance: T): Supplier<T> = object : Supplier<T> {
        override fun get(): T = instance
    }

    @JvmStatic
    fun <T> of(supplier: Supplier<T>): Supplier<T> = object : Supplier<T> {
        override fun get(): T = supplier.get()
    }

    /**
     * Asks the delegate once, on the first get, and hands out that value from then on.
     */
    @JvmStatic
    fun <T> cached(supplier: Supplier<T>): Supplier<T> = object : Supplier<T> {
        private val value by lazy { supplier.get() }

        override fun get(): T = value
    }

    /**
     * Asks the delegate once, on the first get, and hands out that value from then on.
     */
    @JvmStatic
    fun <T> cached(supplier: ValueSupplier<T>): ValueSupplier<T> = object : ValueSupplier<T>() {
        private val value by lazy { supplier.get() }

        override fun get(): T = value
    }
}
