/*
 * Assembles a MediaCursorConfig from a uri, OR-joined selection pairs and sort parts.
 */
package app.media

import android.net.Uri

class MediaCursorConfigBuilder(val queryUri: Uri) {
    var projection: Array<String>? = null
    var selection: String? = null
    var selectionArgs: Array<String>? = null

    var selectionHead = ""
    var selectionTail = ""

    fun build(): MediaCursorConfig {
        // The sort order starts with "_id " and appends non-blank head then tail with no
        // separator, so head "DESC" gives "_id DESC".
        val selectionSorted = buildString {
            append("_id ")
            if (selectionHead.isNotBlank()) {
                append(selectionHead)
            }

            if (selectionTail.isNotBlank()) {
                append(selectionTail)
            }
        }
        return MediaCursorConfig(queryUri, projection, selection, selectionArgs, selectionSorted)
    }

    fun selection(vararg selectionPair: Pair<String, String>) {
        // Pairs ("a","1") and ("b","2") give "a=? or b=?" with args ["1","2"]. Each call replaces
        // the earlier values.
        this.selection = selectionPair.joinToString("=? or ", postfix = "=?", transform = { it.first })
        this.selectionArgs = selectionPair.map { it.second }.toTypedArray()
    }
}
