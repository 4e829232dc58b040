/*
 * Adapts a framework android.app.Fragment host: requests and rationale checks use the fragment's
 * own methods, its activity is the Context, and its child FragmentManager hosts the rationale
 * dialog.
 */
package u.a.a.g;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class e extends c<Fragment> {

    public e(@NonNull Fragment host) {
        super(host);
    }

    /**
     * The lint suppression covers Fragment.requestPermissions, a framework method that exists only
     * from API 23.
     */
    @SuppressLint("NewApi")
    @Override
    public void a(int requestCode, @NonNull String... permissions) {
        a_4.requestPermissions(permissions, requestCode);
    }

    @Override
    public Context b() {
        // getActivity() returns null while the fragment is not attached.
        return a_4.getActivity();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean e(@NonNull String perm) {
        return a_4.shouldShowRequestPermissionRationale(perm);
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public FragmentManager h() {
        return a_4.getChildFragmentManager();
    }

}
