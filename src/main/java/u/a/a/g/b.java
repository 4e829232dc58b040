/*
 * Adapts an AppCompatActivity host: permission requests and rationale checks go through
 * ActivityCompat, and the activity itself serves as the Context.
 */
package u.a.a.g;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

public class b extends d<AppCompatActivity> {

    public b(AppCompatActivity host) { super(host); }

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
        // Returns the androidx support manager rather than the framework one, so any dialog
        // fragment added through it joins the support fragment stack.
        return a_4.getSupportFragmentManager();
    }

}
