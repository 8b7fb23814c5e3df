/*
 * Suspends while the api fetches VIP status for the uid that UserManager holds at call time, so it
 * must be called from a coroutine.
 */
package com.galleza.shayla.link

import com.galleza.shayla.page.req.VipStateInfo
import app.login.UserManager
import app.net.result.ApiResult
import i.i.c.h3.vipapi.VipApi

suspend fun requestVipStatus(api: VipApi): ApiResult<VipStateInfo> {
    val uid = UserManager.ins().uid
    return api.getVipStatus(uid)
}
