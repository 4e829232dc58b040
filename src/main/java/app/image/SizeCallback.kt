/*
 * Receives decoded image dimensions, with height passed before width.
 */
package app.image

interface SizeCallback {
    fun onSizeReady(height: Int, width: Int)
}
