/*
 * Shows the permission rationale dialog for hosts that expose a framework FragmentManager.
 * Subclasses only supply that manager through h(), and f() uses it to keep at most one dialog
 * under a fixed tag.
 */
package u.a.a.g;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import pub.devrel.easypermissions.RationaleDialogFragment;

public abstract class c<T> extends g<T> {

    public c(@NonNull T host) {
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
        // The lookup uses the same fixed tag the dialog is added under, so a repeated call while
        // one is attached finds it and shows nothing new.
        Fragment prev = fm.findFragmentByTag("RationaleDialogFragment");
        // Only a fragment of the dialog type blocks showing. newInstance takes both buttons first
        // and the message third, unlike f()'s own parameter order.
        if (!(prev instanceof RationaleDialogFragment)) {
            // Showing after the state is saved would throw; the library's dialog skips it then.
            RationaleDialogFragment.newInstance(positiveButton, negativeButton, rationaleMsg, theme, requestCode, permissions)
                    .showAllowingStateLoss(fm, "RationaleDialogFragment");
        } else {
            Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
        }
    }

    public abstract FragmentManager h();

}
