/*
 * Covers any host below API 23, where permissions are granted at install. Requesting and showing a
 * rationale dialog throw IllegalStateException, rationale checks report false, and only the
 * Context lookup does real work.
 */
package u.a.a.g;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class f<T> extends g<T> {

    public f(@NonNull T host) {
        super(host);
    }

    @Override
    public void a(int requestCode, @NonNull String... permission) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context b() {
        // Resolves the Context by host type in this order: an Activity is returned as is, an
        // androidx Fragment yields getContext(), a framework Fragment its activity, and any other
        // host throws.
        if (a_4 instanceof Activity) {
            return (Activity) a_4;
        } else if (a_4 instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) a_4).getContext();
        } else if (a_4 instanceof android.app.Fragment) {
            return ((android.app.Fragment) a_4).getActivity();
        } else {
            throw new IllegalStateException("Unknown host: " + a_4);
        }
    }

    /**
     * Because this never returns true, g.g() on this helper returns true for any non-empty list.
     */
    @Override
    public boolean e(@NonNull String perm) {
        // Always false before API 23.
        return false;
    }

    @Override
    public void f(
            @NonNull String rationaleMsg,
            @NonNull String positiveButton,
            @NonNull String negativeButton,
            @StyleRes int theme,
            int requestCode,
            @NonNull String... permissions){
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

}
