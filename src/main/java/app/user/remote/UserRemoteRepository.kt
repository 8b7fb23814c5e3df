/*
 * Groups account requests for phone or third-party login, profile edits, phone codes and
 * recommended portraits. Each returns the request Observable with a result wrapper typed to its
 * model, unsubscribed, so the caller drives subscription and error handling.
 */
package app.user.remote

import com.galleza.shayla.entity.EditUserInfoRequest
import com.galleza.shayla.entity.PhoneCodeModel
import com.galleza.shayla.entity.PhoneCodeRequest
import com.galleza.shayla.entity.PhoneLoginParam
import com.galleza.shayla.entity.PortraitRec
import com.galleza.shayla.entity.RecUserPortraitResp
import com.galleza.shayla.entity.ThirdLoginParam
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.entity.account.LoginResultModel
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import rx.Observable

class UserRemoteRepository{

    /**
     * Returns the login result Observable; no login state is stored here.
     */
    fun phoneLogin(param: PhoneLoginParam): Observable<HttpResult<LoginResultModel>> {
        return HttpRequests.requestRaw(param, HttpResult<LoginResultModel>(LoginResultModel::class.java), null, 0)
    }

    fun editUserInfo(param: EditUserInfoRequest): Observable<HttpResult<UserModel>> {
        return HttpRequests.requestRaw(param, HttpResult<UserModel>(UserModel::class.java), null, 0)
    }

    /**
     * Packs the token, platform and country code into one ThirdLoginParam before sending.
     */
    fun thirdLogin(token: String, platform: String, countryCode: String):
            Observable<HttpResult<LoginResultModel>> {
        return HttpRequests.requestRaw(
                ThirdLoginParam(token, platform, countryCode),
                HttpResult<LoginResultModel>(LoginResultModel::class.java),
                null,
                0
        )
    }

    fun requestPhoneCode(param: PhoneCodeRequest): Observable<HttpResult<PhoneCodeModel>> {
        return HttpRequests.requestRaw(param, HttpResult<PhoneCodeModel>(PhoneCodeModel::class.java), null, 0)
    }

    /**
     * Sent through requestList rather than requestRaw like the others; uid may be null and is
     * passed into PortraitRec as given.
     */
    fun getRecUserPortrait(uid: String?):
            Observable<HttpResult<RecUserPortraitResp>> {
        return HttpRequests.requestList(
                PortraitRec(uid),
                HttpResult<RecUserPortraitResp>(RecUserPortraitResp::class.java),
                null,
                0
        )
    }
}
