/*
 * A single shared click listener whose handler does nothing.
 */
package app.ui.listener2

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
