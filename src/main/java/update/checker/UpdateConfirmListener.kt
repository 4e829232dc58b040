/*
 * Handles the confirm button of the update dialog. It stores the download URL on the checker,
 * shows a downloading toast, then binds the update service.
 */
package update.checker

import android.content.Context
import android.os.Build
import android.widget.Toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonLeftDialog
import com.pelralia.thesuns.ui.fragment.UpdateChecker

class UpdateConfirmListener(private val context : Context,
                            private val checker: UpdateChecker,
                            private val url: String) : RemindTwoButtonLeftDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        checker.url = url
        Toast.makeText(context, checker.getString(R.string.downloading_msg), Toast.LENGTH_SHORT).show()
        // From Android 8.0 installing an APK needs the unknown-sources permission. Without it the
        // settings screen is opened and the service is bound right away, without waiting for the
        // user's choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val b = context.packageManager.canRequestPackageInstalls()
            if (b){
                checker.bindUpdateService()
            } else {
                checker.openUnknownSourcesSettings()
                checker.bindUpdateService()
            }
        } else {
            checker.bindUpdateService()
        }
    }

}
