/*
 * Reports a failed stream to the view held in $key. It hides the loading indicator, then calls
 * showError with an empty message. An ApiException passes its own code and any other throwable
 * passes -1. Ids 0 and 1 run the same steps.
 */
package unnamed;

import app.module.choose.ApiException;
import app.view.AirFanView;
import io.reactivex.functions.Consumer;

public final class ErrorConsumer<T> implements Consumer {
    public final int $id;
    public final Object $key;

    @Override
    public final void accept(Object t) {
        switch (this.$id) {
            case 0:
                Throwable th = (Throwable) t;
                ((AirFanView) this.$key).hideLoading();
                // Callers can only tell errors apart by the code, because the message is always
                // empty.
                if (th instanceof ApiException) {
                    ((AirFanView) this.$key).showError("", ((ApiException) th).getCode());
                    return;
                } else {
                    ((AirFanView) this.$key).showError("", -1);
                    return;
                }
            case 1:
                Throwable th2 = (Throwable) t;
                ((AirFanView) this.$key).hideLoading();
                if (th2 instanceof ApiException) {
                    ((AirFanView) this.$key).showError("", ((ApiException) th2).getCode());
                    return;
                } else {
                    ((AirFanView) this.$key).showError("", -1);
                    return;
                }
            default:
                // Any id other than 0 or 1 throws a NullPointerException, since throwing null does
                // that.
                throw null;
        }
    }

    public ErrorConsumer(int i, Object obj) {
        this.$id = i;
        this.$key = obj;
    }
}
