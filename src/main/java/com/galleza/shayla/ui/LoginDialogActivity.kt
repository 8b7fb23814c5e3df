/*
 * Runs the login screen. LoginView reports user actions through LoginViewCallback, and this
 * activity starts the matching login in LoginViewModel or SignUpViewModel. The callback names are
 * reused for other meanings: onRefresh starts Google login, onDismiss starts Facebook login,
 * onResult carries a phone number and area code for an SMS code, and onReset opens the country
 * picker. Phone login shows SmsCodeVerifyView over the form once a code has been sent. Every
 * successful login ends in onLoginSuccess, which opens sign-up for a new account or the router's
 * default page and closes this screen.
 */
package com.galleza.shayla.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.callback.LoginViewCallback
import app.country.CountryItem
import app.login.UserManager
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.base.BaseMVVMActivity
import com.galleza.shayla.ui.country.ChooseCountryDialog
import com.galleza.shayla.ui.view.LoginView
import com.galleza.shayla.ui.view.SmsCodeVerifyView
import com.galleza.shayla.viewmodel.LoginViewModel
import com.galleza.shayla.viewmodel.SignUpViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn

/**
 * The login screen: Google, Facebook, or phone number and SMS code. A first login goes on to
 * create the profile, any other login to the page the router opens by default.
 */
class LoginDialogActivity : BaseMVVMActivity<LoginViewModel>(), LoginViewCallback {

    private lateinit var loginView: LoginView
    private lateinit var smsCodeVerifyView: SmsCodeVerifyView
    private lateinit var signUpViewModel: SignUpViewModel

    override fun getLayoutResId(): Int = R.layout.activity_login_dialog

    override fun createViewModel(): LoginViewModel =
        ViewModelProvider(this).get(LoginViewModel::class.java)

    override fun initViews() {
        // Created here, before any LoginView callback can reach requestSmsCode; touching this
        // lateinit earlier would throw.
        signUpViewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        loginView = findViewById(R.id.login_view)
        smsCodeVerifyView = findViewById(R.id.sms_code_verify_view)
        loginView.setActivity(this)
        loginView.applyLoginHint()
    }

    override fun initData() {
        loginView.loadDefaultCountry()
    }

    override fun initObserver() {
        // A first value of 0 means success. Whether the account is new is read from UserManager's
        // stored login result, and a missing result counts as a returning user. Other statuses
        // toast their text only when it is non-empty.
        viewModel.mLoginStatus.observe(this, Observer { status ->
            if (status.first == 0) {
                onLoginSuccess(UserManager.ins().loginResult?.first_login == true)
            } else if (status.second.isNotEmpty()) {
                ToastUtil.show(status.second)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The login video plays only while the screen is in the foreground.
        loginView.playLoginVideo()
    }

    override fun onPause() {
        super.onPause()
        loginView.stopLoginVideo()
    }

    override fun onRefresh() {
        viewModel.loginGoogle(this)
    }

    override fun onDismiss() {
        viewModel.loginFacebook(this)
    }

    override fun onResult(status: String, message: String) {
        // The two values are passed on as phone number and area code, in that order.
        requestSmsCode(status, message)
    }

    override fun onReset() {
        ChooseCountryDialog(this).apply {
            // The chosen country's name, code name and area code become the form's CountryItem.
            setOnCountryChosenListener { info ->
                loginView.setCountryInfo(CountryItem(info.name, info.codeName, info.areaCode))
            }
            show()
        }
    }

    private fun requestSmsCode(phoneNum: String, areaCode: String) {
        // sendSmsCode takes the area code first. On code 0 the code view opens with the request id
        // the server returned; otherwise a non-empty message is toasted.
        signUpViewModel.sendSmsCode(areaCode, phoneNum) { code, message, requestId ->
            if (code == 0) {
                showSmsCodeInput(phoneNum, areaCode, requestId)
            } else if (message.isNotEmpty()) {
                ToastUtil.show(message)
            }
        }
    }

    private fun showSmsCodeInput(phoneNum: String, areaCode: String, requestId: String) {
        smsCodeVerifyView.visibility = View.VISIBLE
        // The first lambda logs in with the entered code and the requestId from this send, falling
        // back to an empty device model. The second lambda requests a new code; on success that
        // reopens the view with the new requestId.
        smsCodeVerifyView.setPhoneInfo(phoneNum, areaCode, { smsCode ->
            signUpViewModel.phoneLogin(requestId, areaCode, phoneNum, smsCode, Build.MODEL ?: "",
                { isNew -> onLoginSuccess(isNew) },
                { _, message ->
                    smsCodeVerifyView.setError()
                    // A failed login puts the code view into its error state; the toast appears
                    // only when there is a message.
                    if (message.isNotEmpty()) ToastUtil.show(message)
                })
        }, {
            requestSmsCode(phoneNum, areaCode)
        })
        smsCodeVerifyView.showKeyboard()
    }

    private fun onLoginSuccess(isNew: Boolean) {
        // Both branches finish this activity, so going back does not return to the login screen.
        if (isNew) {
            SignUpActivity.start(this, false)
        } else {
            RouterComponent.route(this, RouterComponent.defaultUri(this).toString(), false)
        }
        finish()
    }

    override fun onBackPressed() {
        // While the code view is showing, back only hides it and leaves the phone form in place.
        if (smsCodeVerifyView.visibility == View.VISIBLE) {
            smsCodeVerifyView.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RC_SIGN_IN marks the Google sign-in result. Every other request code goes to the
        // Facebook callback manager, if one exists.
        if (requestCode == LoginViewModel.RC_SIGN_IN) {
            viewModel.handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
        } else {
            viewModel.mFbCallbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginDialogActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
