/*
 * Base for media items whose equality and hash depend only on id and exact runtime class, so
 * subclasses with equal ids stay unequal.
 */
package app.media

abstract class AbsMediaBean(
    val id: String,
    val path: String,
    val dateAdd: String,
    val type: String,
    val duration: String
) {
    abstract val cover: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AbsMediaBean
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int = id.hashCode()
}
