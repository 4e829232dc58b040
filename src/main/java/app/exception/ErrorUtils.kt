package app.exception

import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns a failed request that is not a server error code (no connection, an HTTP failure, a bad
 * answer) into the text and code the views' showError takes.
 */
object ErrorUtils {

    /** The code sent with such an error; views show the network error for a code below 1. */
    const val errorCode = -1

    /** The network-error text for a connection or HTTP failure, else the throwable's own message. */
    fun getErrorMessage(e: Throwable): String {
        val netError = MyApplication.context.getString(R.string.net_error)
        return when (e) {
            is IOException, is HttpException -> netError
            else -> e.message ?: netError
        }
    }
}
