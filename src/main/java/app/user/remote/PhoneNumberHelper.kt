/*
 * Prepares phone numbers for the server: a region tag from the area code, hex RSA ciphertext of
 * area code plus number, or the same bytes run through DeviceEncoder.
 */
package app.user.remote

import com.quavatro.ingkee.base.utils.digest.Hex
import app.util.ResourceUtil
import base.common.util.crypto.RSAUtils
import base.security.digest.DeviceEncoder

class PhoneNumberHelper {
    companion object {
        fun getRegionCode(areaCode: String) : String{
            // Only the exact string "86" yields "cn"; for example "1" or "+86" yields "other".
            return if ("86" != areaCode){
                "other"
            }else{
                "cn"
            }
        }

        fun encryptPhoneNumber(phone: String, areaCode: String): String {
            val encodeRawPhone = areaCode + phone
            return try {
                // The key is loaded from the rsa_public_key.pem asset on each call; any exception
                // yields an empty string.
                val publicKey = RSAUtils.getPublicKey(ResourceUtil.getAppContext().resources.assets.open("rsa_public_key.pem"))
                Hex.encodeHexString(
                    RSAUtils.encrypt(
                        encodeRawPhone.toByteArray(charset("UTF-8")),
                        publicKey
                    )
                )
            } catch (e: Exception) {
                ""
            }
        }

        fun encodePhoneNumber(phone: String, areaCode: String): String {
            val encodeRawPhone = areaCode + phone
            return DeviceEncoder.encode(encodeRawPhone.toByteArray(charset("UTF-8")))
        }
    }
}
