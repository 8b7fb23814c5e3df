/*
 * Runs sign-in for the login screen: it starts Facebook or Google authorization, sends the
 * provider token to the backend through UserRemoteRepository.thirdLogin, and publishes the outcome
 * on mLoginStatus as a code/message pair, with 0 meaning success. The hosting Activity must pass
 * its activity results back: Facebook results to mFbCallbackManager, and the Google sign-in task
 * to handleGoogleSignInResult. A backend response is accepted only if checkLogin verifies its
 * secret. Only then is the user tracked, stored in UserManager and reported as logged in. SMS code
 * requests run on their own and report through a callback that the caller supplies.
 */
package com.galleza.shayla.viewmodel

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.galleza.shayla.R
import com.galleza.shayla.ThirdLoginResult
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.entity.PhoneCodeRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.entity.account.LoginResultModel
import com.quavatro.ingkee.entity.account.LoginTypeModel
import com.quavatro.ingkee.tracker.AdjustTracker
import app.user.remote.PhoneNumberHelper
import app.user.remote.UserRemoteRepository
import app.digest.HashUtil
import app.log.Logger
import base.network.http.response.HttpResult
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.login.UserManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class LoginViewModel : BaseViewModel() {

    private var mLoginModel: UserRemoteRepository = UserRemoteRepository()
    /**
     * Holds the pending SMS-code request, so that a new request can cancel the one before it.
     */
    private var subscription: Subscription? = null
    /**
     * Public so the Activity can forward onActivityResult data to it. It is null until the first
     * loginFacebook call and is replaced on every call.
     */
    var mFbCallbackManager: CallbackManager? = null
    /**
     * Built by initGoogleLogin at the start of each loginGoogle call. While it is null, the
     * safe-call chains that use it do nothing.
     */
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * first is 0 on success, the backend dm_error when the secret check fails, or -1 for a missing
     * result or a request error. second holds the error message and is empty on success.
     */
    var mLoginStatus = MutableLiveData<Pair<Int, String>>()

    /**
     * Any stored Facebook token is logged out first, so each login starts without a previous
     * session.
     */
    fun loginFacebook(activity: Activity) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }
        // A new manager is made and registered on each call. The callbacks below fire only after
        // the Activity forwards its result to this manager.
        mFbCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(mFbCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Logger.info("Login Facebook success")
                val token = loginResult.accessToken.token
                // The ThirdLoginResult event reports only the SDK step. The backend outcome
                // arrives later through mLoginStatus.
                toLoginWithFacebook(token)

                ThirdLoginResult("facebook", "0", "success").send()
            }

            override fun onCancel() {
                Logger.warn("Login Facebook cancel")
                // A cancel sends a fail event and shows a toast, but leaves mLoginStatus
                // unchanged.
                ThirdLoginResult("facebook", "-1,cancel", "fail").send()
                ToastUtil.show("cancel")
            }

            override fun onError(error: FacebookException) {
                Logger.errorFormat("Login Facebook error [msg:%s]", error.message)
                ToastUtil.show(error.message)
                ThirdLoginResult("facebook", "-1", error.message ?: "fail").send()
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile", "user_gender", "user_birthday"))
    }

    /**
     * The ID token is requested for the server client ID, and toLoginWithGoogle later sends it to
     * the backend. The email scope is requested too.
     */
    private fun initGoogleLogin(activity: Activity) {

        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .apply { requestIdToken(ResourceUtil.getString(R.string.server_client_id)) }
                .requestEmail()
                .build()

        googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    /**
     * An account that is already signed in is signed out first, and the sign-in intent starts only
     * after signOut completes, so the user picks an account again.
     */
    fun loginGoogle(activity: Activity) {
        initGoogleLogin(activity)
        if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            val task = googleSignInClient?.signOut()
            task?.addOnCompleteListener(activity, object : OnCompleteListener<Void> {
                override fun onComplete(finishedTask: Task<Void>) {
                    signInGoogle(activity)
                }
            })
        } else {
            signInGoogle(activity)
        }
    }

    private fun signInGoogle(activity: Activity) {
        val signInIntent = googleSignInClient?.signInIntent
        signInIntent?.let {
            // The literal 1 equals RC_SIGN_IN. The Activity uses that code to route the result to
            // handleGoogleSignInResult.
            activity.startActivityForResult(it, 1)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. On success, a null account or a null ID
     * token is sent to the backend as an empty string.
     */
    fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            Logger.info("Login Google success")
            toLoginWithGoogle(account?.idToken ?: "")

            ThirdLoginResult("google", "0", "success").send()
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.failFormat("Login Google failed [code:%d]", e.statusCode)
            ToastUtil.show(ResourceUtil.getString(R.string.str_login_google_failed))
            ThirdLoginResult("google", e.statusCode.toString(), "fail").send()
        }
    }

    /**
     * Builds a "login" PhoneCodeRequest from the encrypted, region and encoded forms of the
     * number, and any of them that is null becomes an empty string. The previous request is
     * unsubscribed first, so only the latest result reaches onResult.
     */
    fun sendSmsCode(areaCode: String, phoneNum: String, onResult: (Int, String, String) -> Unit) {
        val encryptPhoneNumber = PhoneNumberHelper.encryptPhoneNumber(phoneNum, areaCode)
        val regionCode = PhoneNumberHelper.getRegionCode(areaCode)
        val phoneCode = PhoneNumberHelper.encodePhoneNumber(phoneNum, areaCode)
        subscription?.unsubscribe()
        subscription = mLoginModel.requestPhoneCode(PhoneCodeRequest(regionCode
                ?: "", phoneCode ?: "", encryptPhoneNumber ?: "", "login"))
                .subscribe(SmsCodeSuccessCallback(onResult), SmsCodeErrorCallback(onResult))
    }

    /**
     * Exchanges the Google ID token for a backend session. A response goes to onLoginResult, and a
     * thrown error goes to onLoginFail with code -1.
     */
    private fun toLoginWithGoogle(token: String) {
        mLoginModel.thirdLogin(token, "google", CountryInfoManager.resolveCountryCode() ?: "")
                .subscribe(object : Action1<HttpResult<LoginResultModel>> {
                    override fun call(t: HttpResult<LoginResultModel>?) {
                        onLoginResult(t?.resultEntity, "google")
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        onLoginFail()
                    }
                })
    }

    /**
     * The same exchange for a Facebook token, with the response observed on the Android main
     * thread before mLoginStatus is set.
     */
    fun toLoginWithFacebook(accessToken: String) {
        mLoginModel.thirdLogin(accessToken, "facebook", CountryInfoManager.resolveCountryCode()
                ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<HttpResult<LoginResultModel>> {
                    override fun call(t: HttpResult<LoginResultModel>?) {
                        onLoginResult(t?.resultEntity, "facebook")
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        onLoginFail()
                    }
                })
    }

    /**
     * Sends the register event when first_login is set and the login event otherwise, tagged with
     * the platform name.
     */
    private fun loginTrack(result: LoginResultModel, loginType: String) {
        val map = mutableMapOf<String, String>().apply { put("platform", loginType) }
        AdjustTracker.trackAdjustEvent(if (result.first_login) AdjustTracker.REGISTER_SUC else AdjustTracker.LOGIN_SUC,
                map)
    }

    /**
     * The steps run in order: track, store the login type and phone, log in through UserManager,
     * then publish (0, "") so observers see a stored user.
     */
    private fun onLoginSuccess(result: LoginResultModel, loginType: String) {
        loginTrack(result, loginType)
        UserManager.ins().setLoginType(LoginTypeModel(loginType, result.phone))
        UserManager.ins().login(result)
        mLoginStatus.setValue(Pair(0, ""))
    }

    /**
     * Calls with no arguments, as for thrown errors, publish (-1, "").
     */
    private fun onLoginFail(errCode: Int = -1, errMsg: String = "") {
        mLoginStatus.setValue(Pair(errCode, errMsg))
    }

    /**
     * There are three outcomes. A null entity gives -1 with the generic login error. A failed
     * secret check gives the entity's dm_error. Otherwise login succeeds.
     */
    private fun onLoginResult(result: LoginResultModel?, loginPlatform: String) {
        if (result == null) {
            onLoginFail(errMsg = ResourceUtil.getString(R.string.str_error_login))
        } else {
            if (checkLogin(result)) {
                onLoginSuccess(result, loginPlatform)
            } else {
                onLoginFail(result.dm_error, "secret not match")
            }
        }
    }

    // The returned secret must equal the hash of the salted session and uid.
    private fun checkLogin(loginResultModel: LoginResultModel): Boolean {
        val secret = loginResultModel.secret
        // The session and uid are joined with "#" between a fixed prefix and suffix. Changing any
        // piece or the order changes the hash, and every secret that matched before would then
        // fail.
        val source = "IKLOGIN#LOGIN_SALT_PREFIX#" + loginResultModel.session + "#" + loginResultModel.uid + "#LOGIN_SALT_SUFFIX"
        // An empty or null secret fails at once. Otherwise the secret must equal the hex MD5 of
        // the string's UTF-8 bytes.
        return !TextUtils.isEmpty(secret) && (secret == HashUtil.md5Hex(source.toByteArray()))
    }

    companion object {
        const val FB_LOGIN_CODE = 0xface
        /**
         * The request code for Google sign-in, matching the literal 1 passed in signInGoogle.
         */
        const val RC_SIGN_IN: Int = 1
    }
}
