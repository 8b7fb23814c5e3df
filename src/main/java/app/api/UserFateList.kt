/*
 * Gson-mapped response holding a pop flag and two optional user lists. Equality and hashing are
 * written by hand and cover all three fields.
 */
package app.api

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.UserModel

class UserFateList(

    @SerializedName("need_pop")
    var needPop: Int = 0,

    @SerializedName("users")
    var users: List<UserModel>? = null,

    @SerializedName("user_list")
    var userList: List<UserModel>? = null

) {
    /**
     * Only the exact value 1 counts as needing a pop, so 0, 2 and negative values all give false.
     */
    val isNeedPop: Boolean
        get() = needPop == 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserFateList) return false

        if (needPop != other.needPop) return false
        if (users != other.users) return false
        if (userList != other.userList) return false

        return true
    }

    /**
     * Starts from needPop itself, then folds in each list with the 31 multiplier and 0 for null,
     * matching the fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = needPop
        result = 31 * result + (users?.hashCode() ?: 0)
        result = 31 * result + (userList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiUserFateListBean(needPop=$needPop, users=$users, userList=$userList)"
    }
}
