package app.media

import com.galleza.shayla.ImCenter

object FriendRelationEvents {

    @JvmStatic
    fun onFriendBlocked(uid: Int) {
        ImCenter.clearConversation(uid)
    }

    @JvmStatic
    fun onFriendDeleted(uid: Int) {
        ImCenter.clearConversation(uid)
    }
}
