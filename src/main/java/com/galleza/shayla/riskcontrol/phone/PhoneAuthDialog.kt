/*
 * Runs a bottom-sheet phone check for one risk id: the user gets an SMS code and submits it
 * through CertApi. On setup it asks the server whether a phone is already bound; if so, it keeps
 * that number in phone and shows a masked, locked copy. A send-code call stores the returned
 * requestId, and the later verify call sends it back with a signature and the RSA-encrypted
 * number. Every request derives the number the same way: the stored phone wins over the typed
 * text, and "86" is put in front. Any dismissal also finishes the host activity.
 */
package com.galleza.shayla.riskcontrol.phone

import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.cert.api.CertApi
import com.galleza.shayla.util.onClick
import app.lib.common.security.digest.Md5Util
import base.common.util.crypto.RSAUtils
import app.toast.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.R
import com.galleza.shayla.riskcontrol.http.ApiCertApiPhoneCodeParams
import com.galleza.shayla.riskcontrol.http.ApiCertApiPhoneNoticeParams
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.base.utils.digest.Hex
import com.quavatro.ingkee.common.widget.InkeEditText

/**
 * riskId goes into the bound-phone lookup, the send-code request and the verify request.
 */
class PhoneAuthDialog(activity: FragmentActivity, val riskId: String) : BottomBaseDialog(activity) {

    /**
     * Set from the send-code response and sent back on verify; it stays blank if that response
     * carries no data.
     */
    var requestId: String = ""

    /**
     * Holds the server-bound number without its first two characters; while it is non-blank, it
     * replaces whatever is typed in the phone field.
     */
    var phone: String = ""

    override fun isFullScreenStatusBar(): Boolean =
        true

    override fun getGravity() = 1

    override fun isOutsideClickEnabled() = false

    override fun configureWindow(dialog: Dialog) {

    }

    override fun onParentReady(parent: FrameLayout) {

        View.inflate(context, R.layout.phone_auth, parent)

        // Runs after inflation because it looks up the inflated views by id.
        initView()

        val loading = IkLoadingDialog.Builder(hostActivity).build()

        reqWithScopeDefaults(CertApi::class.java,
            request = { isPhoneBound(riskId) },
            success = {
                val bean = it.data
                if (bean != null && bean.bind) {
                    val tv = parent.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num)
                    // For a bound phone of "86ABCDEFGHIJK", phone becomes "ABCDEFGHIJK" and the
                    // field shows "ABC****HIJK": it keeps indices 2 to 4, hides 5 to 8 and keeps
                    // index 9 onward.
                    phone = bean.phone.substring(2, bean.phone.length)
                    val phoneMask = "${bean.phone.substring(2, 5)}****${bean.phone.substring(9, bean.phone.length)}"
                    tv.setText(phoneMask)
                    // Locking the field stops edits, so later requests use the stored phone value.
                    tv.isEnabled = false
                }
            },
            complete = {
                loading.dismiss()
            }
        )
    }

    private fun initView() {

        //获取验证码
        val tvGetVerifyCode = parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down)
        // The button starts disabled. The phone watcher turns it on only when exactly 11
        // characters are entered.
        tvGetVerifyCode.setEnable(false)
        tvGetVerifyCode.setTime(60)
        tvGetVerifyCode.onClick {

            //发送验证码
            parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(false)

            sendPhoneCode()

        }

        //手机号
        val etPhoneNum = parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num)
        etPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    parentLayout.findViewById<EditText>(R.id.edit_phone_login_phone_num).textSize = 13f
                    parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(false)
                } else {
                    parentLayout.findViewById<EditText>(R.id.edit_phone_login_phone_num).textSize = 16f
                    // Any length other than 11 keeps the send button off, including 10 or 12.
                    parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(s.length == 11)
                    // The next button turns on only when both fields are non-blank. Each watcher
                    // checks the other field, so the typing order does not matter.
                    if (!parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).text.isNullOrBlank()) {
                        parentLayout.findViewById<Button>(R.id.btnAuthNext).isEnabled = true
                    }
                }
            }
        })

        //验证码
        val smsVerifyCode = parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code)
        smsVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    parentLayout.findViewById<EditText>(R.id.edit_phone_login_verify_code).textSize = 13f
                } else {
                    parentLayout.findViewById<EditText>(R.id.edit_phone_login_verify_code).textSize = 16f
                    if (!parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.isNullOrBlank()) {
                        parentLayout.findViewById<Button>(R.id.btnAuthNext).isEnabled = true
                    }
                }
            }
        })

        //认证
        val phoneNext = parentLayout.findViewById<Button>(R.id.btnAuthNext)
        phoneNext.onClick {
            verifyPhoneCode()
        }
    }

    /**
     * 发送验证码
     */
    private fun sendPhoneCode() {

        // The region is sent as "cn". On failure the countdown is reset and re-enabled, so the
        // user can ask again.
        reqWithScopeDefaults(CertApi::class.java,
            request = { sendPhoneCode(ApiCertApiPhoneCodeParams(riskId, "cn", getPhoneSign(), encryptPhoneNumber())) },
            success = {
                parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).performClick()
                requestId = it.data?.requestId ?: ""
                parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).requestFocus()
            },
            fail = {
                ToastUtil.show(it.message ?: "发送验证码失败")
                parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).reset()
                //可以从新获取验证码
                parentLayout.findViewById<PhoneAuthCountDownTextView>(R.id.check_phone_count_down).setEnable(true)
            }
        )
    }

    /**
     * 获取rsa 加密签名
     */
    private fun encryptPhoneNumber(): String {
        // A bound phone takes priority. Otherwise the typed text is used, with characters up to
        // and including space trimmed.
        val sPhoneNum = if (phone.isBlank()) {
            parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' }
        } else {
            phone
        }

        // Uses the same "86" prefix as getPhoneSign and the verify hash, so the server sees one
        // number in all three forms.
        val sPhoneNumVer = "86$sPhoneNum"

        try {
            // The public key comes from the app assets. A missing file, a null context or an
            // encryption error all land in the catch, so the method returns "".
            val input = context?.resources?.assets?.open("rsa_public_key.pem")
            val publicKey = RSAUtils.getPublicKey(input!!)
            val encrypt = RSAUtils.encrypt(sPhoneNumVer.toByteArray(), publicKey)

            // The raw RSA output is hex-encoded so it can go in a string field.
            return Hex.encodeHexString(encrypt)
        } catch (e: Exception) {
            // encryption failure yields an empty value
        }

        return ""
    }

    /**
     * 读取验证码
     */
    private fun readVerifyCode(): String {
        // Read each time it is called, so the hash and the plain code field in the verify request
        // both reflect the current text.
        return parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_verify_code).text.toString().trim { it <= ' ' }
    }

    /**
     * 获取手机签名
     * @return String 签名
     */
    private fun getPhoneSign(): String {
        val sPhoneNum = if (phone.isBlank()) {
            parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' }
        } else {
            phone
        }
        val prefixedPhone = "86$sPhoneNum"
        // The MD5 is taken over "86" plus the number, not the bare number.
        return Md5Util.encode(prefixedPhone.toByteArray())
    }

    private fun verifyPhoneCode() {

        // The signature is the MD5 of "86<number>#<code>". For number ABCDEFGHIJK and code 1234,
        // it hashes "86ABCDEFGHIJK#1234".
        reqWithScopeDefaults(CertApi::class.java,
            request = {
                val phoneWithCode = "86${if (phone.isBlank()) {
                    parentLayout.findViewById<InkeEditText>(R.id.edit_phone_login_phone_num).text.toString().trim { it <= ' ' }
                } else {
                    phone
                }}#${readVerifyCode()}"
                sendPhoneNotice(ApiCertApiPhoneNoticeParams(requestId, riskId, Md5Util.encode(phoneWithCode.toByteArray()), encryptPhoneNumber(), readVerifyCode()))
            },
            success = {
                ToastUtil.show("验证成功")
                dismissAllowingStateLoss()
                activity?.finish()
            },
            fail = {
                val msg = it.message
                ToastUtil.show(if (msg.isNullOrBlank()) "验证失败" else msg)
            }
        )
    }

    /**
     * Finishing here closes the host activity on every dismissal, both after a successful verify
     * and when the user cancels.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }

}
