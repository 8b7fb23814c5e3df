/*
 * Compares two photo lists index by index on providerUnique(), url, status and pos only. The same
 * list object, or two nulls, count as equal; one null or differing sizes count as unequal.
 */
package app.common.core.timeline

import com.galleza.shayla.repository.entity.UserPhotoEntity

object AlbumPhotoComparator {

    @JvmStatic
    fun isSame(first: List<UserPhotoEntity>?, second: List<UserPhotoEntity>?): Boolean {
        if (first === second) return true
        if (first == null || second == null || first.size != second.size) return false
        return first.indices.all {
            val a = first[it]
            val b = second[it]
            a.providerUnique() == b.providerUnique() && a.url == b.url && a.status == b.status && a.pos == b.pos
        }
    }
}
