package u.a.a.g;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Base for hosts whose rationale dialog goes through a platform FragmentManager.
 */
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
        // The tag lookup keeps a second dialog from stacking when this is called again while one
        // is already showing.
        Fragment prev = fm.findFragmentByTag("RationaleDialogFragment");
        if (!(prev instanceof u.a.a.f)) {
            u.a.a.f rationaleDialogFragmentV4 = new u.a.a.f();
            Bundle bundle = new Bundle();
            bundle.putString("positiveButton", positiveButton);
            bundle.putString("negativeButton", negativeButton);
            bundle.putString("rationaleMsg", rationaleMsg);
            bundle.putInt("theme", theme);
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            rationaleDialogFragmentV4.setArguments(bundle);
            // Showing after the state is saved would throw. isStateSaved() exists only from API
            // 26, so older versions skip this check.
            if (Build.VERSION.SDK_INT >= 26 && fm.isStateSaved()) {
                return;
            }
            if (!rationaleDialogFragmentV4.c) {
                rationaleDialogFragmentV4.show(fm, "RationaleDialogFragment");
            }
        } else {
            Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
        }
    }

    public abstract FragmentManager h();

}
