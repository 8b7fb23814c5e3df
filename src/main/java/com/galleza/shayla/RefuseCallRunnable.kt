package com.galleza.shayla

import com.galleza.shayla.link.model.CallingRespCode
import app.calling.CallingApi

class RefuseCallRunnable(private val linkStatus: Int) : Runnable {
    override fun run() {
        // refuse reason code sent along with the REFUSE response
        val reason = when {
            IMVideoLinkOne2OneActivity.isIncomingStatus(linkStatus) -> {
                3
            }
            IMVideoLinkOne2OneActivity.isValidSource(linkStatus) -> {
                4
            }
            else -> {
                1
            }
        }
        CallingApi.respondCall(CallingRespCode.REFUSE.ordinal, reason)
    }
}
