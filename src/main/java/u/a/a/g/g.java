/*
 * Defines the per-host permission helper and chooses the concrete one. The static factories return
 * f below API 23 and otherwise a helper matched to the host type; callers then request
 * permissions, check rationales and show the dialog without knowing the host. g() folds the
 * rationale check over a list of denied permissions.
 */
package u.a.a.g;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class g<T> {

    /**
     * The host given to the constructor; subclasses read it directly for every platform call.
     */
    public T a_4;

    public g(@NonNull T host) {
        this.a_4 = host;
    }

    @NonNull
    public static g<? extends Activity> c(Activity host) {
        // Example: on API 22 any Activity gets f; on API 23 an AppCompatActivity gets b and a
        // plain Activity gets a. The AppCompatActivity test comes second because such a host is
        // also an Activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f<>(host);
        } else if (host instanceof AppCompatActivity) {
            return new b((AppCompatActivity) host);
        } else {
            return new a(host);
        }
    }

    @NonNull
    public static g<Fragment> d(Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new f<>(fragment);
        } else {
            return new h(fragment);
        }
    }

    public abstract void a(int requestCode, @NonNull String... permissions);

    public abstract Context b();

    public abstract boolean e(@NonNull String perm);

    public abstract void f(
            @NonNull String rationaleMsg,
            @NonNull String positiveButton,
            @NonNull String negativeButton,
            @StyleRes int theme,
            int requestCode,
            @NonNull String... permissions);

    /**
     * Returns true at the first permission whose rationale would not be shown, and false when
     * every one would show it or the list is empty.
     */
    public boolean g(@NonNull List<String> deniedPermissions) {
        boolean anyShow = false;
        for (String deniedPermission : deniedPermissions) {
            if (!e(deniedPermission)) {
                // At least one permission won't show a rationale.
                return true;
            }
        }
        return anyShow;
    }

}
