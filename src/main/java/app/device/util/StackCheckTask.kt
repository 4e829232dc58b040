/*
 * Runnable singleton that reads MyApplication.instance only when ActivityStack holds no
 * activities.
 */
package app.device.util

import com.pelralia.thesuns.main.MyApplication

class StackCheckTask : Runnable {

    companion object {
        val instance = StackCheckTask()
    }

    override fun run() {
        if (ActivityStack.activityStack.size == 0) {
            val app = MyApplication.instance
        }
    }

}
