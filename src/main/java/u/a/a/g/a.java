/*
 * Adapts a framework Activity host for permission handling: requests and rationale checks go
 * through ActivityCompat, and the Activity itself serves as the Context.
 */
package u.a.a.g;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class a extends c<Activity> {

    public a(Activity host) {
        super(host);
    }

    @Override
    public void a(int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(a_4, permissions, requestCode);
    }

    @Override
    public Context b() {
        return a_4;
    }

    @Override
    public boolean e(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(a_4, perm);
    }

    @Override
    public FragmentManager h() {
        // The framework manager returned here is where c.f() looks for an existing rationale
        // dialog and adds a new one.
        return a_4.getFragmentManager();
    }

}
