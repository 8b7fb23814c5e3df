/*
 * Checks a login session through AccountCtrl and reports the outcome as a
 * UserCheckSessionResultModel through LiveData. A failed check becomes an error model, or an
 * expiry model for code 604. A success without an entity gets code 10002. A thrown error or
 * timeout gets code 10001 with the stack trace.
 */
package com.galleza.shayla.splash.model

import android.util.Log
import androidx.lifecycle.LiveData
import com.galleza.shayla.base.BaseViewModel
import com.quavatro.tenon.login.model.AccountCtrl
import com.quavatro.tenon.login.model.UserCheckSessionResultModel
import app.log.Logger
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.TimeUnit

class SplashViewModel : BaseViewModel() {

    /**
     * One instance is shared by every call, so each call returns the same LiveData and a later
     * result replaces an earlier one.
     */
    private val checkSessionResult = MutableLiveData<UserCheckSessionResultModel>()

    fun checkLoginSession(session: String): LiveData<UserCheckSessionResultModel> {
        // If no result arrives within four seconds, the timeout sends a TimeoutException to the
        // error callback below.
        watch(AccountCtrl.checkSession(null, session)
                .timeout(4L, TimeUnit.SECONDS)
                .subscribe({ result ->
                    when {
                        // A null result leaves the LiveData unchanged, so observers get nothing
                        // from this call.
                        result == null -> {
                            // do nothing
                        }
                        !result.isSuccess -> {
                            Logger.error("check login session failed [code:${result.errorCode}][msg:${result.errorMessage}]")
                            checkSessionResult.setValue(UserCheckSessionResultModel().apply {
                                // code 604 means the session expired: report it as an expiry, not an error
                                if (result.errorCode == 604) {
                                    dm_error = 0
                                    is_expire = true
                                } else {
                                    dm_error = result.errorCode
                                }
                                error_msg = result.errorMessage
                            })
                        }
                        result.resultEntity == null -> {
                            checkSessionResult.setValue(UserCheckSessionResultModel().apply {
                                dm_error = 10002
                            })
                        }
                        else -> {
                            checkSessionResult.setValue(result.resultEntity)
                        }
                    }
                }, { error: Throwable ->
                    checkSessionResult.postValue(UserCheckSessionResultModel().apply {
                        dm_error = 10001
                        error_msg = Log.getStackTraceString(error)
                    })
                }))
        return checkSessionResult
    }

}
