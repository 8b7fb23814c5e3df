/*
 * Turns bytes into lowercase hexadecimal text and computes MD5 digests as such text; hash encodes
 * a string as UTF-8 and passes it to md5Hex, which passes the digest to toHex.
 */
package app.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {
    public static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Each byte yields two characters, high nibble first, so a 16-byte MD5 digest becomes 32
     * characters; the & 15 masks keep negative bytes in 0..15, so byte 0xAF gives "af".
     */
    public static String toHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        int index = 0;
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            int index2 = index + 1;
            result[index] = HEX_DIGITS[(b >>> 4) & 15];
            index = index2 + 1;
            result[index2] = HEX_DIGITS[b & 15];
        }
        return new String(result);
    }

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            return toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hash(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
