/*
 * Keeps a shared stack of activities and finishes them in bulk: every one before ending the
 * process, every one not of a given class, or those above the topmost instance of a class. This
 * code only removes entries; adding to the public field is up to its callers.
 */
package app.device.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

object ActivityStack {

    val activityStack = Stack<Activity>()

    @SuppressLint("MissingPermission")
    fun exitApp(context: Context) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Removing through the iterator lets the loop shrink the stack while walking it.
            iterator.remove()
            next.finish()
        }
        activityStack.clear()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)!!
                .killBackgroundProcesses(context.packageName)
        // Ends the whole process once every stacked activity has been told to finish.
        System.exit(0)
    }

    fun finishAllExcept(clazz: Class<*>) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val ac = iterator.next()
            // Exact class match, so a subclass of clazz is finished too.
            if (ac.javaClass != clazz) {
                iterator.remove()
                ac.finish()
            }
        }
    }

    /** Finishes the activities above the topmost [clazz] one, so that one shows again. */
    fun backTo(clazz: Class<*>) {
        // Without this guard the loop below would pop until the stack is empty and peek would
        // throw EmptyStackException.
        if (activityStack.none { it.javaClass == clazz }) return
        while (activityStack.peek().javaClass != clazz) {
            activityStack.pop().finish()
        }
    }

}
