/*
 * Opens a non-cancelable update dialog for the given URL, hosted by the checker's activity.
 */
package update.checker

import androidx.fragment.app.FragmentActivity
import com.pelralia.thesuns.common.dialog.RemindLeftDialog
import com.pelralia.thesuns.common.dialog.UpdateDialog
import com.pelralia.thesuns.ui.fragment.UpdateChecker

class UpdateDialogListener(private val checker: UpdateChecker, private val url: String) : RemindLeftDialog.OnButtonClickListener {

    override fun onButtonClick() {
        // Throws NullPointerException if checker.activity is null when the button is clicked.
        val activity: FragmentActivity = checker.activity!!
        val dialog = UpdateDialog(activity, url)
        dialog.setCancelable(false)
        dialog.show()
    }

}
