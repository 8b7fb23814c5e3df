/*
 * Payload of ids plus a uid, which defaults to UserManager.ins().uid, read once when the object is
 * built.
 */
package com.galleza.shayla.http

import app.login.UserManager
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserBlackStatParam(
        val ids: List<Int>,
        val uid: Int = UserManager.ins().uid
) : ProguardKeep
