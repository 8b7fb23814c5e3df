/*
 * Groups three runtime class annotations with the same fields: a URL or URL key, a URL builder
 * class defaulting to InkeDefineUrlBuilder, and a retry flag defaulting to false.
 */
package lib.common.app.network.annotation

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import kotlin.reflect.KClass

object HttpAnnotations {
    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Request(
        val url: String = "",
        val urlKey: String = "",
        val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
        val isRetry: Boolean = false
    )

    /**
     * Same fields and defaults as Request; code reading these annotations tells the three apart
     * only by annotation type.
     */
    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class UrlBinding(
        val url: String = "",
        val urlKey: String = "",
        val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
        val isRetry: Boolean = false
    )

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Url(
        val url: String = "",
        val urlKey: String = "",
        val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
        val isRetry: Boolean = false
    )
}
