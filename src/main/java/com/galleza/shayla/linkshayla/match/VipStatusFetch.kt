/*
 * Looks up the current user's uid and fetches their match-start VIP status.
 */
package com.galleza.shayla.linkshayla.match

import i.i.c.h3.vipapi.VipApi
import app.login.UserManager

suspend fun VipApi.fetchVipStatus(): Any? {
    val uid = UserManager.ins().uid
    return fetchStartMatchVipStatus(uid)
}
