package shared.user.account.data.compare

import com.galleza.shayla.discover.SimpleUser

object UserEquality {

    /**
     * Two users are the same when both are missing or both have the same id.
     */
    @JvmStatic
    fun isSameUser(a: SimpleUser?, b: SimpleUser?): Boolean = a?.id == b?.id
}
