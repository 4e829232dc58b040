/*
 * Callback notified once a Glide image request fails or succeeds.
 */
package app.image

interface LoadCallback {
    fun onFailure()
    fun onSuccess()
}
