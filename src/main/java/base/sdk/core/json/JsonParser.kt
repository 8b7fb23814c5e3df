/*
 * Parses a JSON string into the given class with one shared Gson, and returns null on any parse
 * exception.
 */
package base.sdk.core.json

import com.google.gson.Gson

object JsonParser {

    private val gson = Gson()

    @JvmStatic
    fun <T> toJsonObject(json: String, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
