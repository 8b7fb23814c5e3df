/*
 * Gson-mapped authentication state of a user: an integer status that defaults to 0, and an
 * optional photo string.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class UserAuthStatus(

    /**
     * 认证状态
     */
    @SerializedName("status")
    var status: Int = 0,

    /**
     * 认证照片
     */
    @SerializedName("authentication_photo")
    var authenticationPhoto: String? = null
) {
    /**
     * Log output uses the label UserAuthenticationStatus and the key photo, not the class and
     * property names.
     */
    override fun toString(): String {
        return "UserAuthenticationStatus(status=$status, photo=$authenticationPhoto)"
    }
}
