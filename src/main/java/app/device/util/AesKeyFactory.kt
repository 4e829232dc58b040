/*
 * Builds an AES key spec from a string's UTF-8 bytes after right-padding it with "0".
 */
package app.device.util

import android.os.Build
import androidx.annotation.RequiresApi
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.spec.SecretKeySpec

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
object AesKeyFactory {

    val CHARSET_UTF8: Charset = StandardCharsets.UTF_8

    /** Pads the key string with "0" up to 32 characters before building the AES key. */
    fun makeAesKey(aesInitVec: String): SecretKeySpec {
        var aesIvString = aesInitVec
        var createKeyString = aesIvString
        // Only shorter strings are padded: "abc" becomes "abc" plus 29 zeros. A 40-character
        // string gives 40 bytes, and non-ASCII characters add more than one byte each.
        if (aesIvString.length < 32) {
            val sb = StringBuilder(aesIvString)
            for (index in 0 until 32 - aesIvString.length) {
                sb.append("0")
            }
            createKeyString = sb.toString()
        }
        val raw = createKeyString.toByteArray(CHARSET_UTF8)
        return SecretKeySpec(raw, "AES")
    }
}
