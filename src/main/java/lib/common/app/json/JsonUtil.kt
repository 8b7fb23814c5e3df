/*
 * One shared default Gson instance for converting objects to and from JSON.
 */
package lib.common.app.json

import com.google.gson.Gson

object JsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
