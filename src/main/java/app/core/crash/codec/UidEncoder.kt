/*
 * Wraps a user id as a one-field JSON object, for example 42 becomes {"uid":42}; the Int overload
 * widens to Long.
 */
package app.core.crash.codec

import org.json.JSONObject

object UidEncoder {

    @JvmStatic
    fun encode(uid: Long): String = JSONObject().put("uid", uid).toString()

    @JvmStatic
    fun encode(uid: Int): String = encode(uid.toLong())
}
