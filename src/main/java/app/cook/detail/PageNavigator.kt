/*
 * Two-way navigation contract: step to the previous or next item.
 */
package app.cook.detail

interface PageNavigator {
    fun previous()
    fun next()
}
