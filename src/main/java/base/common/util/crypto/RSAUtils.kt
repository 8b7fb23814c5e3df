/*
 * Reads an RSA public key from a PEM stream and encrypts bytes with it using PKCS#1 padding.
 * getPublicKey closes the stream, drops blank lines and dash-marked header and footer lines, joins
 * the Base64 body and decodes it as an X.509 key. encrypt makes a fresh Cipher on every call.
 */
package base.common.util.crypto

import android.util.Base64
import java.io.InputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtils {

    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    @JvmStatic
    fun getPublicKey(input: InputStream): PublicKey {
        val pem = input.use { it.readBytes().toString(Charsets.UTF_8) }
        val body = pem.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("-----") }
            .joinToString("")
        val spec = X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT))
        return KeyFactory.getInstance("RSA").generatePublic(spec)
    }

    @JvmStatic
    fun encrypt(data: ByteArray, publicKey: PublicKey): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }
}
