/*
 * Shows a blocking session-expired screen that ignores back presses and whose text can be replaced
 * by a "content" extra. Its confirm button filters repeated clicks, logs the user out through
 * UserManager and opens the login page with the "SESSION_EXPIRE" reason. The nested Builder starts
 * the screen: it puts the content into the intent and adds FLAG_ACTIVITY_NEW_TASK when the context
 * is an Application.
 */
package com.galleza.shayla.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.util.workOnUI
import kotlinx.android.synthetic.main.activity_login_session_expire.*
import app.media.ViewJobBinder
import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard

class LoginSessionExpireActivity : BaseActivity() {

    override fun isStatusBarColorTransparent() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_session_expire)
        // getStringExtra gives null when the extra is missing; that and blank values both keep the
        // layout's default text.
        val content = intent.getStringExtra("content") ?: ""
        if (content.isNotBlank()) {
            txt_content.text = content
        }

        btn_confirm.run {
            ViewJobBinder.prepare(this)
            setOnClickListener { view ->
                // ignore repeated fast clicks
                if (ClickGuard.guard(view)) return@setOnClickListener
                val job = workOnUI { logout() }
                ViewJobBinder.bind(job, view)
            }
        }
    }

    /**
     * Without a call to super, back does nothing, so confirm is the only way off this screen.
     */
    override fun onBackPressed() {
        //不能返回
    }

    private fun logout() {
        UserManager.ins().logout()
        Logger.d("new LogOutEvent(true)".toLogMessage())
        ServiceLocator.get(LoginPage::class.java).show(this, "SESSION_EXPIRE")
    }

    class Builder @JvmOverloads constructor(
        val context: Context,
        val content: String = "",
    ) {

        fun launch() {
            val intent = Intent(context, LoginSessionExpireActivity::class.java).apply {
                putExtra("content", content)
                // An Application context has no activity task to start into, so the new-task flag
                // is needed; activity contexts launch without it.
                if (context is Application) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
