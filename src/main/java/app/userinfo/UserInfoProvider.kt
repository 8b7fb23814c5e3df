/*
 * Supplies a UserInfoViewModel from whatever component implements it.
 */
package app.userinfo

import com.galleza.shayla.viewmodel.UserInfoViewModel

interface UserInfoProvider {
    val userInfo: UserInfoViewModel
}
