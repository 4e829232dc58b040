/*
 * Shows a permission rationale dialog on the FragmentManager that a subclass returns from h(). f
 * first looks for a dialog already added under RationaleDialogFragmentCompat.TAG and shows nothing
 * if it finds one. Otherwise it builds a new dialog from the texts, theme, request code and
 * permissions and shows it under that tag.
 */
package u.a.a.g;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

/**
 * Base for hosts whose rationale dialog goes through an androidx FragmentManager (b and h).
 */
public abstract class d<T> extends g<T> {

    public d(@NonNull T host) {
        super(host);
    }

    @Override
    public void f(
            @NonNull String rationaleMsg,
            @NonNull String positiveButton,
            @NonNull String negativeButton,
            @StyleRes int theme,
            int requestCode,
            @NonNull String... permissions) {
        FragmentManager fm = h();
        Fragment prev = fm.findFragmentByTag(RationaleDialogFragmentCompat.TAG);
        // Repeated calls while a dialog is open stop here, so the dialogs never stack.
        if (prev instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
            return;
        }
        // Allowing state loss lets the dialog show even after the host has saved its state, where
        // a plain commit would throw.
        RationaleDialogFragmentCompat
                .newInstance(rationaleMsg, positiveButton, negativeButton, theme, requestCode, permissions)
                .showAllowingStateLoss(fm, RationaleDialogFragmentCompat.TAG);
    }

    /**
     * Called once on each f call.
     */
    public abstract FragmentManager h();

}
