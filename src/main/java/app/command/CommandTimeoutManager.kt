package app.command

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-command timeouts: a device command published under a key (mac + command name) gets a task on
 * the main thread; the reply cancels it (PropertyPresenter.onMessage removes the key's callback
 * and task), otherwise the task runs after the timeout and tells the command's sender.
 */
class CommandTimeoutManager private constructor(val name: String) {

    /** The sender of each command still waiting for its reply, by key. */
    val callbacks = ConcurrentHashMap<String, CommandTransport>()

    /** The pending timeout task of each key. */
    val tasks = ConcurrentHashMap<String, Runnable>()

    val handler = Handler(Looper.getMainLooper())

    /** A sender of commands that wait for a reply. */
    interface CommandTransport {
        /** No reply came for the command under this key within its timeout. */
        fun onCommandTimeout(key: String) {
            Log.e("mqtt", "no reply to $key")
        }
    }

    /** Starts the timeout of the command under key; a command already waiting under it starts over. */
    fun addTask(key: String, timeout: Long, transport: CommandTransport) {
        tasks.remove(key)?.let { handler.removeCallbacks(it) }
        val task = Runnable {
            tasks.remove(key)
            callbacks.remove(key)?.onCommandTimeout(key)
        }
        callbacks[key] = transport
        tasks[key] = task
        handler.postDelayed(task, timeout)
    }

    companion object {
        private val instances = ConcurrentHashMap<String, CommandTimeoutManager>()

        /** One manager per name ("set_tag" for device commands). */
        @JvmStatic
        fun getInstance(name: String): CommandTimeoutManager =
            instances.getOrPut(name) { CommandTimeoutManager(name) }
    }
}
