/*
 * An immutable media record compared and hashed by id alone, with a typed MediaType and an Int
 * duration; toString lists every field.
 */
package app.media

import com.galleza.shayla.util.MediaType

class MediaBean(
    val id: String,
    val path: String,
    val dateAdd: String,
    val type: MediaType,
    val duration: Int,
    val cover: String
) {
    override fun equals(other: Any?): Boolean {
        return other is MediaBean && id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String =
        "MediaBean(id=$id, path=$path, dateAdd=$dateAdd, type=$type, duration=$duration, cover=$cover)"
}
