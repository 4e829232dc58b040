/*
 * Encrypts a string with AES in ECB mode, using the key string's UTF-8 bytes directly as the key,
 * and returns single-line Base64. Empty content or an empty key returns the content unchanged. Any
 * exception, including a key that is not 16, 24 or 32 bytes long, yields "".
 */
package app.device.util

import android.text.TextUtils
import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesCrypto {

    fun encrypt(content: String, key: String): String {
        if (TextUtils.isEmpty(content)) return content
        if (key.isEmpty()) return content
        try {
            val encryptDatas = encryptBytes(key, content)
            var encrypt3Str: String? = null
            encrypt3Str = String(Base64.encode(encryptDatas, Base64.DEFAULT))
            // Base64.DEFAULT breaks lines every 76 characters, so these line breaks are stripped
            // out.
            return if (encrypt3Str.contains("\n")) {
                encrypt3Str.replace("\n", "")
            } else {
                encrypt3Str
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun encryptBytes(key: String, content: String): ByteArray {
        val raw = key.toByteArray(Charsets.UTF_8)
        val skeySpec = SecretKeySpec(raw, "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        return cipher.doFinal(content.toByteArray(Charset.forName("UTF-8")))
    }
}
