package com.galleza.shayla

import android.view.View
import app.api.IntimacyService
import app.api.SendTeaseGiftMessageParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the tease gift to the user and hands the server's result code (-1 when the request
 * fails) to the action.
 */
suspend fun performTease(view: View, uid: Int, isStrongOnClick: Boolean, beforeButtonSendClicked: Int, action: (View, Int) -> Unit) {
    val code = try {
        withContext(Dispatchers.IO) {
            RetrofitManager.service(IntimacyService::class.java)
                .sendTeaseGiftMessage(SendTeaseGiftMessageParam(uid, beforeButtonSendClicked)).errorCode
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        -1
    }
    action(view, code)
}
