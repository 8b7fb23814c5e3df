/*
 * A function object that takes the top activity and a coroutine scope, requests the sign status
 * through SignService, and returns a Deferred that may hold a dialog. A non-null result is saved
 * through SignInManager.save. A SignInDialog is built when the result asks for a pop-up or
 * forcePop is set. A null body or any request error yields null, which means no dialog.
 */
package com.galleza.shayla.component

import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.SignInDialog
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import app.crash.ShowableDialog
import app.api.SignService
import app.net.result.RequestFailure

/**
 * description:数据请求逻辑
 */
class SignInRequirement(private val forcePop: Boolean, private val closeCallback: () -> Unit) :
    (FragmentActivity, CoroutineScope) -> Deferred<ShowableDialog?> {

    override fun invoke(
        topActivity: FragmentActivity,
        scope: CoroutineScope
    ): Deferred<ShowableDialog?> {
        // Failures are mapped through RequestFailure, and onError returns null, so callers only
        // need to handle a null dialog.
        return RetrofitManager.asyncRequest(SignService::class.java, {
            return@asyncRequest getSignStatus()
        }, { result ->
            val bean = result.data()
            if (bean != null) {
                val canShow = result.data()?.needPop() ?: false
                SignInManager.save(result.data())
                // forcePop shows the dialog even when needPop is false, and closeCallback is
                // handed to the dialog.
                return@asyncRequest if (canShow || forcePop) SignInDialog(topActivity, bean, closeCallback)
                else null
            } else {
                return@asyncRequest null
            }
        }, onError = {
            return@asyncRequest null
        }, scope = scope, failureClass = RequestFailure::class.java)
    }
}
