/*
 * A value object for the uri, projection, selection, arguments and sort order of a media cursor
 * query; configs with the same content compare equal.
 */
package app.media

import android.net.Uri
import java.util.Arrays

class MediaCursorConfig(
    val uri: Uri,
    val projection: Array<String>?,
    val selection: String?,
    val selectionArg: Array<String>?,
    val sortedOrder: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MediaCursorConfig

        if (uri != other.uri) return false
        // Arrays are compared by content rather than identity, and null equals only null, so
        // separately built configs with equal values match.
        if (projection != null) {
            if (other.projection == null) return false
            if (!projection.contentEquals(other.projection)) return false
        } else if (other.projection != null) return false
        if (selection != other.selection) return false
        if (selectionArg != null) {
            if (other.selectionArg == null) return false
            if (!selectionArg.contentEquals(other.selectionArg)) return false
        } else if (other.selectionArg != null) return false
        if (sortedOrder != other.sortedOrder) return false

        return true
    }

    /**
     * The hash mirrors equals: content hashes for arrays and 0 for each null, folded with 31 so
     * equal configs hash alike.
     */
    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + (projection?.contentHashCode() ?: 0)
        result = 31 * result + (selection?.hashCode() ?: 0)
        result = 31 * result + (selectionArg?.contentHashCode() ?: 0)
        result = 31 * result + (sortedOrder?.hashCode() ?: 0)
        return result
    }

    /**
     * contentToString prints the array elements rather than the array identity.
     */
    override fun toString(): String =
        "MediaCursorConfig(uri=$uri, projection=${projection?.contentToString()}, selection=$selection, selectionArg=${selectionArg?.contentToString()}, sortedOrder=$sortedOrder)"
}
