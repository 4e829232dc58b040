package app.util

import app.rx2.IoMainTransformer
import app.rx2.createIoMainTransformer
import java.security.MessageDigest

object SchedulerUtils {

    /** Subscribes on the IO pool and delivers on the main thread: use with compose(). */
    fun <T> ioToMain(): IoMainTransformer<T> = createIoMainTransformer()

    fun <T> ioToMainAndCheck(): IoMainTransformer<T> = ioToMain()
}

object MD5Utils {

    /** The MD5 of the UTF-8 bytes of [text], as 32 lower-case hex digits. */
    @JvmStatic
    fun getMD5String(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
