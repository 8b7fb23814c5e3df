/*
 * Proxy handler that ignores every call: invoke forwards to handle, which does nothing.
 */
package proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal object NoopInvocationHandler : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?) {
        handle(proxy, method, args)
    }

    /**
     * An empty body means calls made through the proxy have no effect.
     */
    fun handle(proxy: Any, method: Method, args: Array<out Any?>?) {
        // no-op
    }
}
