/*
 * Static forwards to RSAUtils that read a public key from a stream and encrypt bytes with that
 * key.
 */
package app.base.common.utils.context.crypto

import base.common.util.crypto.RSAUtils
import java.io.InputStream
import java.security.PublicKey

object CryptoUtil {

    @JvmStatic
    fun loadPublicKey(input: InputStream): PublicKey = RSAUtils.getPublicKey(input)

    @JvmStatic
    fun rsaEncrypt(data: ByteArray, publicKey: PublicKey): ByteArray = RSAUtils.encrypt(data, publicKey)
}
