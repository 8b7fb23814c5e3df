/*
 * Holds a user status and reason, where only status 1 counts as banned.
 */
package com.galleza.shayla.login

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserStatusBean(val status: Int, val reason: String) : ProguardKeep {

    fun isBan(): Boolean = status == 1

}
