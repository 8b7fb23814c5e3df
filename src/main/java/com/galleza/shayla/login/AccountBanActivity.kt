/*
 * Shows a blocking screen for a banned account. Ban text from the "ban_text" extra replaces the
 * layout's default content, and back presses are ignored. Each of the three buttons filters
 * repeated clicks and runs its action as a UI job bound to the button. The appeal button loads the
 * appeal status: if an appeal exists, a notice is shown, otherwise the appeal web page opens for a
 * result, and a successful return logs out. The other two buttons log out straight away and open
 * the login page.
 */
package com.galleza.shayla.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.observe
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.util.workOnUI
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.android.synthetic.main.activity_account_ban.*
import app.startup.AppealRepository
import app.media.ViewJobBinder
import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.login.UserManager
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil

//封号弹窗
class AccountBanActivity : BaseActivity() {

    /**
     * Stays empty when no ban text is supplied, and onCreate then keeps the layout's own text.
     */
    private var banText: String = ""

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_ban)
        readBanText()
        // Blank text, including whitespace only, is skipped as well.
        if (banText.isNotBlank()) {
            txt_content.text = banText
        }

        btn_appeal.run {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                // ignore repeated fast clicks
                if (ClickGuard.guard(view)) return@setOnClickListener
                val job = workOnUI { checkAppealStatus() }
                ViewJobBinder.bind(job, view)
            }
        }

        btn_cancel.run {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.guard(view)) return@setOnClickListener
                val job = workOnUI { logout() }
                ViewJobBinder.bind(job, view)
            }
        }

        accountBanKnown.run {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                if (ClickGuard.guard(view)) return@setOnClickListener
                val job = workOnUI { logout() }
                ViewJobBinder.bind(job, view)
            }
        }
    }

    /**
     * Without a call to super, back never closes the screen, so the user leaves only through one
     * of the logout paths.
     */
    override fun onBackPressed() {
        //不能返回
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request code 37780, the code used in checkAppealStatus, logs out;
        // cancelling the web page leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 37780) {
            logout()
        }
    }

    private fun checkAppealStatus() {
        // A missing, empty or non-digit extra such as "abc" falls back to the current user's uid,
        // so userId ends up as a digit string.
        var userId = intent?.extras?.getString("user_id")
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            userId = UserManager.ins().uid.toString()
        }
        if (userId != null) {
            observe(AppealRepository.loadAppealStatus(Integer.valueOf(userId))) {
                // On a failed request the user sees a network toast and the screen stays as it is.
                if (!it.isSuccess) {
                    ToastUtil.show(resources?.getString(R.string.network_unavailable))
                    return@observe
                }
                // Missing data counts as no appeal, so the appeal page opens.
                val hasAppeal = it.data()?.hasAppeal() ?: false
                if (hasAppeal) {//已申诉
                    showAccountToast()
                } else {//未申诉 去申诉
                    val param = WebKitParam(ResourceUtil.getString(R.string.fuck_appeal_url), true).apply {
                        // Swaps each "uid=0" in the configured URL for the resolved id; for
                        // example, with userId "12345" it becomes "uid=12345". A URL without that
                        // text is left unchanged.
                        url = url.replace("uid=0", "uid=$userId")
                    }
                    InKeWebActivity.openLinkWithResult(this, param, 37780)
                }
            }
        }
    }

    private fun readBanText() {
        // Missing extras or a missing key both give an empty string.
        banText = intent?.extras?.getString("ban_text", "") ?: ""
    }

    /**
     * Clears the session through UserManager first, then opens the login page with the
     * "SESSION_EXPIRE" reason.
     */
    private fun logout() {
        UserManager.ins().logout()
        Logger.d("new LogOutEvent(true)".toLogMessage())
        ServiceLocator.get(LoginPage::class.java).show(this, "SESSION_EXPIRE")
    }

    private fun showAccountToast() {
        // INVISIBLE hides the notify view but keeps its space in the layout.
        accountToastLayout.visibility = View.VISIBLE
        accountNotify.visibility = View.INVISIBLE
    }
}
