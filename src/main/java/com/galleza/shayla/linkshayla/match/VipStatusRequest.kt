/*
 * Adds a suspending VipApi call that fetches VIP status for the current user's uid.
 */
package com.galleza.shayla.linkshayla.match

import app.login.UserManager
import i.i.c.h3.vipapi.VipApi

suspend fun VipApi.fetchVipStatus() = getVipStatus(UserManager.ins().uid)
