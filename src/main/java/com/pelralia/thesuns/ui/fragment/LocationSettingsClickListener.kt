/*
 * Handles the positive button of a two-button reminder dialog by opening the system location
 * source settings screen, started from the given fragment.
 */
package com.pelralia.thesuns.ui.fragment

import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog

class LocationSettingsClickListener(private val activity: FragmentActivity, private val fragment: NewDeviceFragment): RemindTwoButtonDialog.onDialogButtonClickListener {
    override fun onYesButtonClick() {
        fragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
