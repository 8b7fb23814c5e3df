/*
 * Maps a key and value pair: ["liveid","12"] gives ("liveid",12L), ["liveid","x"] gives -1L, and
 * other keys give null.
 */
package com.galleza.shayla.view_holder

object GroupChatRouteQueryMap : (List<String>) -> Pair<String, Any?>? {
    override fun invoke(keyValue: List<String>): Pair<String, Any?>? {
        return when (keyValue[0]) {
            "liveid" -> keyValue[0] to try { keyValue[1].toLong() } catch (e: Exception) { -1L }
            else -> null
        }
    }
}
