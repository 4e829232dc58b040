/*
 * A WebChromeClient tied to one StdCookDetailActivity that shows, hides and fills the activity's
 * progressBar from WebView load progress.
 */
package app.cook.detail

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.view.util.ViewUtils
import com.pelralia.thesuns.ui.activity.standardization.StdCookDetailActivity
import kotlinx.android.synthetic.main.activity_std_cook_detail.*

/** Forward web loading progress to the activity's progress bar (visible while <100). */
class DetailWebChromeClient(private val activity: StdCookDetailActivity) : WebChromeClient() {
    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        // Only exactly 100 hides the bar, and its value is left as it was; any other value shows
        // it and copies the percentage, so 40 gives a visible bar at 40.
        if (newProgress == 100) {
            ViewUtils.setVisible(activity.progressBar, false)
        } else {
            ViewUtils.setVisible(activity.progressBar, true)
            activity.progressBar.progress = newProgress
        }
    }
}
