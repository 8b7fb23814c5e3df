/*
 * Builds a JSON body with uid and content keys, and the Int overload widens uid to Long. Example:
 * uid 7 and text hi give {"uid":7,"content":"hi"}.
 */
package app.client.common.report

import org.json.JSONObject

object CommentPayload {
    @JvmStatic
    fun build(uid: Long, text: String): String =
        JSONObject().put("uid", uid).put("content", text).toString()

    @JvmStatic
    fun build(uid: Int, text: String): String = build(uid.toLong(), text)
}
