/*
 * Gson-mapped wrapper around one optional user list, with equality and hash based only on that
 * list.
 */
package app.api

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

class UserHydrangeaList(

    @SerializedName("user_list")
    var userList: List<UserModel>? = null

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserHydrangeaList) return false

        if (userList != other.userList) return false

        return true
    }

    /**
     * A null list hashes to 0, and two wrappers that both hold null lists are equal.
     */
    override fun hashCode(): Int {
        return userList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ApiUserHydrangeaListBean(userList=$userList)"
    }
}
