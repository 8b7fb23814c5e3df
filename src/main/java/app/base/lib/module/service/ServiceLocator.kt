/*
 * Maps each Class to a Supplier. register stores a supplier and replaces any earlier one for the
 * same class. get, getService and locate all call that supplier on every lookup and cast its
 * result to the requested class.
 */
package app.base.lib.module.service

import app.common.base.Supplier
import java.util.concurrent.ConcurrentHashMap

object ServiceLocator {

    private val services = ConcurrentHashMap<Class<*>, Supplier<*>>()

    @JvmStatic
    fun <T> register(clazz: Class<T>, supplier: Supplier<out T>) {
        services[clazz] = supplier
    }

    @JvmStatic
    fun <T> get(clazz: Class<T>): T {
        // An unregistered class throws IllegalStateException rather than returning null.
        val supplier = services[clazz] ?: throw IllegalStateException("no service registered for ${clazz.name}")
        return clazz.cast(supplier.get())
    }

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T = get(clazz)

    @JvmStatic
    fun <T> locate(clazz: Class<T>): T = get(clazz)
}
