/*
 * Handles a failed request for a DeviceDetailView by hiding its loading state, then showing an
 * error with an empty message and a numeric code.
 */
package unnamed;

import app.view.DeviceDetailView;
import app.module.choose.ApiException;
import io.reactivex.functions.Consumer;

public final class ErrorConsumer2<T> implements Consumer {
    /**
     * Kinds 0 and 1 run the same steps; any other value throws NullPointerException when an error
     * arrives.
     */
    public final int kind;
    public final Object target;

    public ErrorConsumer2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        if (i == 0) {
            Throwable th = (Throwable) obj;
            ((DeviceDetailView) this.target).hideLoading();
            // An ApiException supplies its own code; any other Throwable is reported as -1, so the
            // view sees -1 for errors that carry no API code.
            if (th instanceof ApiException) {
                ((DeviceDetailView) this.target).showError("", ((ApiException) th).getCode());
            } else {
                ((DeviceDetailView) this.target).showError("", -1);
            }
        } else if (i == 1) {
            Throwable th2 = (Throwable) obj;
            ((DeviceDetailView) this.target).hideLoading();
            if (th2 instanceof ApiException) {
                ((DeviceDetailView) this.target).showError("", ((ApiException) th2).getCode());
            } else {
                ((DeviceDetailView) this.target).showError("", -1);
            }
        } else {
            throw null;
        }
    }
}
