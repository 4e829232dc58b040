/*
 * Shows a WebView's loading progress on the activity's progressBar: below 100 it makes the bar
 * visible and sets its value, and at 100 it hides the bar.
 */
package app.ui.listener

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.activity.CookDetailActivity1
import app.view.util.ViewUtils

/**菜谱描述事件监听*/
class CookDetailWebChromeClient(val activity:CookDetailActivity1):WebChromeClient(){
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Any value under 100 shows the bar again, so each new page load brings it back.
        if (newProgress == 100) {
            ViewUtils.setVisible(activity.findViewById<ProgressBar>(R.id.progressBar), false)
        } else {
            ViewUtils.setVisible(activity.findViewById<ProgressBar>(R.id.progressBar), true)
            activity.findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
        }
    }
}
