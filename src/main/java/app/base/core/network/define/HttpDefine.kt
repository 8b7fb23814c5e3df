/*
 * Url and Api are class annotations with the same fields: a URL or a key for one, the
 * InkeURLBuilder class to build it (InkeDefineUrlBuilder by default), and a retry flag. Runtime
 * retention keeps them readable by reflection.
 */
package app.base.core.network.define

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import kotlin.reflect.KClass

object HttpDefine {
    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Url(
        val url: String = "",
        val urlKey: String = "",
        val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
        val isRetry: Boolean = false
    )

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Api(
        val url: String = "",
        val urlKey: String = "",
        val builder: KClass<out InkeURLBuilder> = InkeDefineUrlBuilder::class,
        val isRetry: Boolean = false
    )
}
