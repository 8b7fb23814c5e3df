/*
 * Handles the "videocall" route, which requires login. It reads the "other" query parameter as an
 * integer user id and asks CallingApi for that user's wait status. On a successful result whose
 * data reports a call, it may open the one-to-one video screen, casting the passed context to
 * Activity.
 */
package com.galleza.shayla.route

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.log.Logger
import app.calling.CallingApi
import app.main.call.check.CallAllowanceChecker
import app.route.RouteHandler
import com.galleza.shayla.IMVideoLinkOne2OneActivity
import com.galleza.shayla.describe
import com.galleza.shayla.observe
import androidx.lifecycle.MutableLiveData

class IMVideoRoute : RouteHandler() {

    override fun handle(
        context: Context,
        inkeUri: Uri,
        extra: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        Logger.d(describe("uri = $inkeUri"))
        val uid = inkeUri.getQueryParameter("other") ?: ""
        // TextUtils.isDigitsOnly returns true for an empty string, so the blank check must come
        // first. Digit strings beyond Int range are skipped.
        if (!uid.isBlank() && TextUtils.isDigitsOnly(uid) && uid.toIntOrNull() != null) {
            val other = uid.toInt()
            CallingApi.checkWaitStatus(other).observe { result ->
                if (!result.success) {
                    return@observe
                }
                val data = result.data
                if (data != null && data.hasCall()) {
                    if (!CallAllowanceChecker.isAllowed()) {
                        IMVideoLinkOne2OneActivity.Launcher().start(
                            context as Activity,
                            other,
                            2,
                            3,
                        )
                    }
                }
            }
        }

        // This runs on every call right after the status request is started, without waiting for
        // its result, and also when the uid is missing or not a valid Int, e.g. other=abc or
        // other=99999999999.
        flag.postValue(true)
    }

    override val name: String
        get() = "videocall"

    override val isLoginRequired: Boolean
        get() = true
}
