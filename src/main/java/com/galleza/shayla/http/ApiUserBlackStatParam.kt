package com.galleza.shayla.http

import app.core.module.user.session.UserManager
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * uid is taken from the session user when this object is built, not when it is sent.
 */
data class ApiUserBlackStatParam(
        val ids: List<Int>,
        val uid: Int = UserManager.ins().uid
) : ProguardKeep
