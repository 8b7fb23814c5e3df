package app.userlist

import app.api.FriendService
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.runBlocking

/**
 * A user list of one kind read page by page from the server. getData blocks, so it is called off
 * the main thread; each call hands out the next page.
 */
class UserListCache private constructor(val type: Int) {

    private var start = 0
    private var hasMore = true
    private var failed = false

    @Synchronized
    fun isValid(): Boolean = hasMore && !failed

    @Synchronized
    fun getData(): List<UserModel> {
        if (!isValid()) {
            return emptyList()
        }
        return try {
            val result = runBlocking { RetrofitManager.service(FriendService::class.java).getFriendList(start, PAGE_SIZE) }
            val page = result.data
            if (!result.isSuccess || page == null) {
                failed = true
                emptyList()
            } else {
                start += page.users.size
                hasMore = page.hasMore() && page.users.isNotEmpty()
                page.users.map { it.user }
            }
        } catch (e: Exception) {
            failed = true
            emptyList()
        }
    }

    companion object {
        const val TYPE_FRIEND = 5
        private const val PAGE_SIZE = 20

        /**
         * A fresh cache, starting at the first page, for the kinds that have a source; null for
         * any other kind.
         */
        @JvmStatic
        fun get(type: Int): UserListCache? = when (type) {
            TYPE_FRIEND -> UserListCache(type)
            else -> null
        }
    }
}
