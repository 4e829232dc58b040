/*
 * Adapts an androidx Fragment host: requests and rationale checks use the fragment's own methods,
 * its activity is the Context, and its child FragmentManager hosts the rationale dialog.
 */
package u.a.a.g;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class h extends d<Fragment> {

    public h(@NonNull Fragment host) {
        super(host);
    }

    @Override
    public void a(int requestCode, @NonNull String... permissions) {
        a_4.requestPermissions(permissions, requestCode);
    }

    @Override
    public Context b() {
        // getActivity() returns null while the fragment is detached.
        return a_4.getActivity();
    }

    @Override
    public boolean e(@NonNull String perm) {
        return a_4.shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager h() {
        return a_4.getChildFragmentManager();
    }

}
