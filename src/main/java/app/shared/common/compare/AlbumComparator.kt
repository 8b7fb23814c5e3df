package app.shared.common.compare

import com.galleza.shayla.repository.entity.UserPhotoEntity

/**
 * Two albums are the same when they hold the same photos (key, url, status) in the same order.
 */
object AlbumComparator {

    @JvmStatic
    fun areSame(old: List<UserPhotoEntity>?, new: List<UserPhotoEntity>?): Boolean {
        if (old === new) return true
        if (old == null || new == null || old.size != new.size) return false
        return old.indices.all {
            val a = old[it]
            val b = new[it]
            a.key == b.key && a.url == b.url && a.status == b.status && a.pos == b.pos
        }
    }
}
