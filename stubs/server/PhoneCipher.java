package server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in server part: decrypts the phone numbers the app encrypts with assets/rsa_public_key.pem
 * (hex of RSA/PKCS#1 v1.5 ciphertext). The private key below is this stand-in's own test key pair.
 */
final class PhoneCipher {
    private static final String PRIVATE_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCiV6Jufo0qqQUI" +
            "vNOuRHEwyurDVjKfYsvIKgWnQWybCdw4jBWNM61vZYNDdfa1YEkOEW5VClKz+gMn" +
            "4Na4igIus4sMo/YbqFn5a96UvcTqzuyqxDSI3ImltfSLmD2Q4jzm/19ocb2r6/Td" +
            "OrmhxdjPOwbYDKGny7qqVoWusApG2b3AQqbffon4fY+/sqGFtXqDJc3Gkpm6yjXO" +
            "Z5DB3P1jqkYiOuBwq4ZO96FGRxlS2FXkTB/FqXjwvp53o3HKDCor1UocKNwA1tuf" +
            "ghRoQ7/SdIFgMunFjhDGkWxRVyeBf5U3Sjr7WJn6GUs+U0zC0AQ2Sn7IOfkJCCu+" +
            "AqIslYQFAgMBAAECggEAGL694hTFJMMFourRY0dIb5UGisbJSZUwFa8eFHv693jd" +
            "yfrEUDUX0xqIkxBYjhYCnLPYevrrV0adE4eIgzF6Gq9AWylk2ptjN4sTLt3sNZRb" +
            "672jelcPXiRphZurirmJafZ0DwIDVMDPHqeUYw26uf+3z9fBDkgWCF/O2a04q8rH" +
            "pRsLluI1TbdFJZZ+pmos6jffrw9CMdBB5cvBT4y0//sI6ZBnhpxZoofogxo4uwmg" +
            "5F657cZLzBuxbd3f2CEFucu6UkOCNOJiX5b8XWZb3GRYvcPv4D1r++RJzlTA+8ko" +
            "CNbXToWFaPNah2D23ldy90tD/Ahq3p3lflVJc2RdsQKBgQDL6nZuRjFGVfOUI6U8" +
            "oM6cx0vStd/QHxNSai/QoJpYfVUWmh3rKUeKzBgq0G1niA/OgPNwpeUgEvkhN1Uf" +
            "l8A8gFT5xghrYDCPrSADb38DIu0XKaMkgq5gyaTthx1ZOOLoMQdd6+JqenJz8uXb" +
            "8DAgbgcFAuovQmRMhXVPHIwODQKBgQDLzsit+M5AoC3vPESjvxgClogD/C9+jtnW" +
            "gzjwfi7b4KE/w4inJFybwmNZu3kCKg4RvCdH0m6ZAAWlMG9jH3of50BltaE3RvqN" +
            "JG+fxI+N9hzrOpsoeKTrUa2GX1jlX1oxBBYJzvnYdSNPuOssPMARvOeo/lWEr1ak" +
            "dyAyo9hH2QKBgQC0M0djXf5PdMdjIzjzYfwUCf7Uf0sBBWUy0IneqP6csm1OIvXL" +
            "idgiLQgyVaxI8LFfQQ9gfgoEFSA5nUdJOvZzwMjXTYzFLuTbIxgGUTKB2AyDCpWU" +
            "PzPQboGkMmHaJe5HWIR1GG4mwHyCQKWmfhRZpEHpyNCg4N/3y3yGY+jUxQKBgE0G" +
            "5R+jVkhkgZfWXlbIxUlNHTDsYgLh+ICzbZSvDAS7/BV+UCpjesC/kg765LwlqtWX" +
            "F/10EaqvsHKDQMXkwqJGIzeNktWydMVdTPbEMkFEEB/zMWr1Vdc+MmgDpzRhelPm" +
            "KHIikJj3hJX/3JoGh8zsaV2cajPQlN1pzHh3JinZAoGBAI8v4SjhDJoFHrBN9t/t" +
            "nVrKkWY7yrL3sWbV2ReWOq+IgiKufORwkw/3PNO1EXQN2Wh8QvNC36nsI5CRh/jd" +
            "/a/EyZalCBJ7XW6j7gFROOCY/W41TIDXt6RWqq94Ko106/WNB0TcsfQo3RGKTWHW" +
            "DfllJngvh4c+2yLe/vJ7EPCt" +
            "";

    private final PrivateKey key;

    PhoneCipher() {
        try {
            byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the plain text of a hex ciphertext, or null when it does not decrypt. */
    String decrypt(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] cipherText = new byte[hex.length() / 2];
            for (int i = 0; i < cipherText.length; i++) {
                cipherText[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
