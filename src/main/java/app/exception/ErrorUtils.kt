package app.exception

import app.module.choose.ApiException
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns a failed request (a server error code, no connection, an HTTP failure, a bad answer) into
 * the text and code the views' showError takes.
 */
object ErrorUtils {

    /** The code of the ApiException getErrorMessage last read, else -1; views show the network error for a code below 1. */
    var errorCode = -1

    /** The network-error text for a connection or HTTP failure, else the throwable's own message. */
    fun getErrorMessage(e: Throwable): String {
        errorCode = if (e is ApiException) e.code else -1
        val netError = MyApplication.context.getString(R.string.net_error)
        return when (e) {
            is IOException, is HttpException -> netError
            else -> e.message ?: netError
        }
    }
}
