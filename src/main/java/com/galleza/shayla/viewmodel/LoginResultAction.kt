/*
 * Turns a login HTTP response into caller callbacks and a LoginVerificationResult event. On
 * success it records the login in LoginManager before calling loginSuccess with the first-login
 * flag. Otherwise it reports the server code and message, opening AccountBanActivity first when
 * the account is banned.
 */
package com.galleza.shayla.viewmodel

import android.content.Intent
import app.login.LoginManager
import base.network.http.response.HttpResult
import app.util.ResourceUtil
import com.galleza.shayla.LoginVerificationResult
import com.galleza.shayla.R
import com.galleza.shayla.login.AccountBanActivity
import com.quavatro.ingkee.entity.account.LoginResultModel
import rx.functions.Action1

class LoginResultAction(
    private val loginSuccess: (Boolean) -> Unit,
    private val loginFail: (Int?, String) -> Unit
) : Action1<HttpResult<LoginResultModel>> {

    override fun call(result: HttpResult<LoginResultModel>?) {

        val loginResultModel = result?.resultEntity

        // Both the HTTP layer and the returned model must report success; a null result or a null
        // entity falls to the failure branch.
        if (result != null && result.isSuccess && loginResultModel != null && loginResultModel.isSuccess) {
            // login success
            LoginManager.getInstance().login(loginResultModel)
            loginSuccess(loginResultModel.first_login)
            LoginVerificationResult("0", "success").send()
        } else {
            // login fail
            val errorMessage = result?.errorMessage ?: ResourceUtil.getString(R.string.network_exception)
            if (result?.code == LoginResultModel.ERROR_CODE_ACCOUNT_BAN) {
                val context = ResourceUtil.getAppContext()
                context.startActivity(Intent(context, AccountBanActivity::class.java)
                    .putExtra("ban_text", errorMessage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            loginFail(result?.code ?: -1, errorMessage)
            // Unlike loginFail, the event carries an empty message rather than the
            // network-exception text when the server gave none.
            LoginVerificationResult((result?.code ?: -1).toString(), result?.errorMessage ?: "").send()
        }
    }
}
