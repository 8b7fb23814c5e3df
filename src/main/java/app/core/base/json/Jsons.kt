/*
 * Converts values to and from JSON text through one shared Gson instance.
 */
package app.core.base.json

import com.google.gson.Gson

object Jsons {

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
