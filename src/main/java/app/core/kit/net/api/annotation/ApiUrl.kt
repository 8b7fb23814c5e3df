/*
 * Runtime-retained class annotation naming an endpoint, or its key, together with the URL builder
 * class and a retry flag.
 */
package app.core.kit.net.api.annotation

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiUrl(
    val url: String = "",
    val urlKey: String = "",
    val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
    val isRetry: Boolean = false
)
