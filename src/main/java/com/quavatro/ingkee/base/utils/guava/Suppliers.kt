package com.quavatro.ingkee.base.utils.guava

import app.common.base.Supplier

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
        @Volatile
        private var initialized = false
        private var value: T? = null

        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            if (!initialized) {
                synchronized(this) {
                    if (!initialized) {
                        value = supplier.get()
                        initialized = true
                    }
                }
            }
            return value as T
        }
    }
}
