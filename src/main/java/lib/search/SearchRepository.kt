package lib.search

import com.cynorex.message.entity.SearchEntity
import com.cynorex.message.repo.ImRepo

/**
 * The message search index of one user's IM store.
 */
class SearchRepository(private val repo: ImRepo) {

    fun insertAll(vararg searches: SearchEntity) {
        repo.addSearches(*searches)
    }
}
