/*
 * Wraps a runtime class annotation that gives a request class its URL or URL key, the URL builder
 * class and whether to retry.
 */
package lib.network.core.http.annotation

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import kotlin.reflect.KClass

object HttpApi {
    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Endpoint(
        val url: String = "",
        val urlKey: String = "",
        val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
        val isRetry: Boolean = false
    )
}
