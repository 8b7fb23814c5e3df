/*
 * Lets a signed-in user delete their account from a screen with an agreement toggle, a
 * confirmation dialog and an unregister request. Ticking the agreement view enables the
 * cancellation button. Clicking that button opens a two-button dialog, and its confirm path sends
 * the request while a loading dialog shows. On success the layout's ViewSwitcher moves to its next
 * child, the session is logged out and the login page opens. On failure only a toast appears and
 * the screen stays as it was.
 */
package com.galleza.shayla

import lib.sdk.core.module.http.CacheType
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ViewSwitcher
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import app.login.LoginManager
import app.atom.HttpRequests
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.core.kit.net.api.annotation.ApiUrl
import base.network.http.response.HttpResult
import app.device.LoadingDialogUtils
import app.media.ViewJobBinder
import com.galleza.shayla.base.BaseActivity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserCancellationActivity : BaseActivity() {

    /**
     * Declares no fields of its own, so the request target comes from this annotation's url
     * together with the named URL builder.
     */
    @ApiUrl(url = "App_HOST/user/account/unregister",
            builder = InkeDefineUrlBuilder::class)
    class CancelUserParams : ParamEntity()

    /**
     * Other screens start this activity through launch, which uses a plain intent with no extras.
     */
    class Builder(@JvmField val context: Context) {

        fun launch() {
            val intent = Intent(context, UserCancellationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_cancellation)
        val statusSpace = findViewById<Space>(R.id.statusBarSpace)
        // Sizes the spacer to the status bar height, so content sits below the transparent status
        // bar requested above.
        statusSpace.layoutParams = LinearLayout.LayoutParams(0, DisplayUtil.getStatusBarHeight(this))
        val titleBar = findViewById<UserSettingBar>(R.id.titleBar)
        titleBar.setLeftClick {
            finish()
        }
        val agreement = findViewById<TextView>(R.id.agreement)
        ViewJobBinder.register(agreement)
        agreement.setOnClickListener { view ->
            if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
            // 在主线程执行点击逻辑，任务随视图绑定
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The selected flag serves as the agreement's checked state. The cancellation
                // button's enabled flag mirrors it, so unticking disables the button again.
                agreement.isSelected = !agreement.isSelected
                findViewById<TextView>(R.id.cancellation).isEnabled = agreement.isSelected
            }
            ViewJobBinder.bind(job, view)
        }
        val cancellation = findViewById<TextView>(R.id.cancellation)
        ViewJobBinder.register(cancellation)
        cancellation.setOnClickListener { view ->
            if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
            // Runs on the main thread because showConfirmDialog builds and shows a dialog.
            val job = GlobalScope.launch(Dispatchers.Main) {
                showConfirmDialog()
            }
            ViewJobBinder.bind(job, view)
        }
    }

    /**
     * 显示注销二次确认框
     */
    private fun showConfirmDialog() {
        with(InkeDialogTwoButton(this)) {
            setContent("注销账号后将清空账号信息且无法恢复，将不可再重新登录或注册星语。")
            setConfirmTextColor(Color.parseColor("#FFF34F64"))
            setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
                override fun onCancel(dialog: InkeDialogTwoButton?) {
                    LoadingDialogUtils.dismiss(dialog)
                }

                // Dismisses the prompt before starting the request, so only the loading dialog
                // remains on screen.
                override fun onConfirm(dialog: InkeDialogTwoButton?) {
                    LoadingDialogUtils.dismiss(dialog)
                    cancelAccount()
                }
            })
            LoadingDialogUtils.show(this)
        }
    }

    /**
     * 注销账号
     */
    private fun cancelAccount() {
        val loadingDialog = LoadingDialog(this)
        LoadingDialogUtils.show(loadingDialog)
        // NO_CACHE asks for a fresh server call rather than a cached result. The doOnNext block
        // dismisses the loader first in both branches, before checking isSuccess.
        HttpRequests.request(CancelUserParams(), HttpResult(BaseModel::class.java), null, CacheType.NO_CACHE).doOnNext {
            LoadingDialogUtils.dismiss(loadingDialog)
            if (it.isSuccess) {
                // Moves the switcher to its next child, then logs out, which opens the login page.
                findViewById<ViewSwitcher>(R.id.switcher).showNext()
                logout()
            } else {
                ToastUtil.show("注销账号失败")
            }
        }.subscribe(DefaultSubscriber("cancellation error."))
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // Clears the login state before the login page is opened, so that page starts without the
        // old session.
        LoginManager.getInstance().logout()
        Logger.d(formatLog("new LogOutEvent(true)"))
        // Looks up the login page through the service locator and opens it with CLICK_LOGOUT as
        // its string argument.
        ServiceLocator.get(LoginPage::class.java)
                .open(this, "CLICK_LOGOUT")
    }

}
