/*
 * Request parameters read by reflection. buildUrl and retryEnabled both use the first annotation
 * that has a non-empty url or urlKey member, searching from the runtime class up to ParamEntity.
 * Annotations are matched by member name, so RequestConfig.Url and Endpoint both work.
 */
package com.quavatro.ingkee.network.http.param

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import java.lang.reflect.Modifier

/**
 * Base of the request parameter classes. The URL comes from the class's URL annotation
 * (url or urlKey, builder, isRetry); every instance field of the subclasses is a request parameter.
 */
open class ParamEntity : IParamEntity {

    override fun buildUrl(): String {
        val spec = urlSpec() ?: throw IllegalStateException("${javaClass.name} has no URL annotation")
        // Without a usable builder class, InkeDefineUrlBuilder is used. A new builder is made per
        // call because build stores url and cacheKey on it.
        val builder = spec.builder?.getDeclaredConstructor()?.newInstance() as? InkeURLBuilder ?: InkeDefineUrlBuilder()
        return builder.build(spec.url, this)
    }

    override fun retryEnabled(): Boolean = urlSpec()?.retry ?: false

    override fun toParams(): Map<String, Any?> {
        val params = LinkedHashMap<String, Any?>()
        var cls: Class<*>? = javaClass
        val chain = ArrayList<Class<*>>()
        // The chain is built superclass first, so parent fields lead the map; for B extends A
        // extends ParamEntity the chain is [A, B].
        while (cls != null && cls != ParamEntity::class.java && cls != Any::class.java) {
            chain.add(0, cls)
            cls = cls.superclass
        }
        for (c in chain) {
            for (field in c.declaredFields) {
                val mod = field.modifiers
                // Static, transient and synthetic fields are left out, which keeps
                // ParamByteEntity's bytes out of the map.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic) continue
                field.isAccessible = true
                // A repeated key overwrites the earlier value but keeps its place in the
                // LinkedHashMap.
                val name = field.getAnnotation(SerializedName::class.java)?.value ?: field.name
                params[name] = field.get(this)
            }
        }
        return params
    }

    private class UrlSpec(val url: String, val builder: Class<*>?, val retry: Boolean)

    private fun urlSpec(): UrlSpec? {
        var cls: Class<*>? = javaClass
        while (cls != null && cls != ParamEntity::class.java) {
            for (annotation in cls.annotations) {
                val type = annotation.annotationClass.java
                fun value(name: String): Any? = try {
                    type.getMethod(name).invoke(annotation)
                } catch (e: NoSuchMethodException) {
                    null
                }
                // url wins over urlKey. When both are empty, the search moves on to the next
                // annotation and then to the superclass.
                val url = (value("url") as? String).orEmpty().ifEmpty { (value("urlKey") as? String).orEmpty() }
                if (url.isEmpty()) continue
                return UrlSpec(url, value("builder") as? Class<*>, value("isRetry") as? Boolean ?: false)
            }
            cls = cls.superclass
        }
        return null
    }
}
