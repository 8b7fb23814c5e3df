/*
 * Backs sign-up and phone login: sending SMS codes, logging in by code, uploading an avatar,
 * checking the portrait and saving profile details through UserRemoteRepository. Profile edits and
 * avatar uploads report through LiveData fields, while login, SMS and portrait checks call the
 * lambdas passed in, using this package's Action classes. phoneLogin takes a request_id of the
 * kind sendSmsCode hands back through onResult.
 */
package com.galleza.shayla.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.login.LoginManager
import app.log.Logger
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.digest.HashUtil
import app.user.remote.PhoneNumberHelper
import app.user.remote.UserRemoteRepository
import com.galleza.shayla.LoginNextClick
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.entity.EditUserInfoRequest
import com.galleza.shayla.entity.PhoneCodeRequest
import com.galleza.shayla.entity.PhoneLoginParam
import com.galleza.shayla.networkretrofit.UploadType

class SignUpViewModel : BaseViewModel() {

    private var mLoginModel: UserRemoteRepository = UserRemoteRepository()
    /**
     * Holds the uploaded avatar URL on success, or an empty string when the upload fails.
     */
    var mUploadPortraitUrl = MutableLiveData<String>()
    /**
     * Starts false; editUserInfo sets it to the server's success flag, or to false on any error.
     */
    var mEditStatus = MutableLiveData(false)

    fun editUserInfo(gender: Int, birth: String, nick: String, portrait: String) {
        val params = EditUserInfoRequest(
            nick = nick,
            birth = birth,
            gender = gender,
            portrait = portrait
        )
        mLoginModel.editUserInfo(params).subscribe({ result ->
            if (result?.resultEntity != null) {
                mEditStatus.value = result.isSuccess
                // The same success flag also marks the profile complete or incomplete in
                // LoginManager.
                LoginManager.getInstance().setComplete(result.isSuccess)
                if (result.isSuccess) {
                    LoginNextClick("0", "success").send()
                } else {
                    LoginNextClick(result.code.toString(), result.errorMessage ?: "").send()
                    ToastUtil.show(result.errorMessage ?: ResourceUtil.getString(R.string.network_exception))
                }
            } else {
                // Reached when the response carries no entity, which is treated as failure
                // whatever its success flag says.
                Logger.error("SignUpViewModel", "edit user info err code = ${result.code} err msg = ${result.errorMessage}")
                mEditStatus.value = false
                LoginNextClick(result.code.toString(), result.errorMessage ?: "").send()

                ToastUtil.show(result.errorMessage ?: ResourceUtil.getString(R.string.network_exception))
            }

        },
            { t ->
                mEditStatus.value = false
                Logger.error("SignUpViewModel", "edit user info err = ${t.message}")

                // Thrown errors report code -1 with an empty message.
                LoginNextClick("-1", "").send()

                ToastUtil.show(ResourceUtil.getString(R.string.network_exception))

            }
        )
    }

    fun phoneLogin(request_id: String, areaCode: String, phone: String, smsCode: String, dev_name: String,
        loginSuccess: (isNew: Boolean) -> Unit, loginFail: (Int?, String) -> Unit) {

        // login secret: MD5 of "<areaCode><phone>#<smsCode>"
        val sb = StringBuilder(areaCode)
            .append(phone)
            .append("#")
            .append(smsCode)
        // If encryption yields null, an empty string is sent in its place.
        val encryptedPhone = PhoneNumberHelper.encryptPhoneNumber(phone, areaCode) ?: ""
        // For example, area code 44, phone 7700 and code 1234 hash the string 447700#1234.
        val entry = HashUtil.md5Hex(sb.toString().toByteArray())

        // The raw smsCode is sent alongside its hash; LoginResultAction and LoginErrorAction
        // handle the outcome.
        mLoginModel.phoneLogin(PhoneLoginParam(request_id, entry, encryptedPhone, smsCode, dev_name))
            .subscribe(LoginResultAction(loginSuccess, loginFail), LoginErrorAction(loginFail))
    }

    fun sendSmsCode(areaCode: String, phoneNum: String, onResult: (Int?, String, String) -> Unit) {
        val encryptedPhone = PhoneNumberHelper.encryptPhoneNumber(phoneNum, areaCode)
        val regionCode = PhoneNumberHelper.getRegionCode(areaCode)
        val encoded = PhoneNumberHelper.encodePhoneNumber(phoneNum, areaCode)
        // Each helper result may be null and is replaced by an empty string; the last field sets
        // the code's purpose to login.
        val entity = PhoneCodeRequest(regionCode ?: "", encoded ?: "", encryptedPhone ?: "", "login")

        mLoginModel.requestPhoneCode(entity)
            .subscribe(PhoneCodeAction(onResult), PhoneCodeErrorAction(onResult))
    }

    fun uploadAvatar(context: Context, path: String) {
        UploadType.IMAGE.uploadAsync(path, {
            if (it.isSuccess) {
                mUploadPortraitUrl.value = it.url
            } else {
                // Shows the server's message when there is one, otherwise a fixed string resource.
                if (!it.message.isNullOrEmpty()) {
                    ToastUtil.show(it.message)
                } else {
                    ToastUtil.show(ResourceUtil.getString(2131821390))
                }
                // A failure still emits a value, an empty string, so observers see every finished
                // upload.
                mUploadPortraitUrl.value = ""
            }
        }, null)
    }

    fun recUserPortrait(pic: String?, onResult: (real: Int, legal: Int) -> Unit) {

        // A null or empty URL returns at once, and onResult is never called.
        if (pic.isNullOrEmpty()) {
            return
        }

        mLoginModel.getRecUserPortrait(pic)
            .subscribe(RecUserPortraitAction(onResult), RecUserPortraitErrorAction.errorAction)
    }


}
