/*
 * Receives next-menu data for an air-fan screen. It hides the view's loading state, shows the menu
 * at the stored position when notify is set, and in either case caches the bean as Gson JSON
 * through the presenter's DeployInfoStore under the stored key.
 */
package unnamed;

import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean;

import app.data.store.menu.DeployInfoStore;
import app.presenter.AirFanDevicePresenter;
import app.view.AirFanView;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;

public final class MenuInfoConsumer<T> implements Consumer {
    public final int kind;
    /**
     * When false the result is only cached, not shown, but hideLoading() still runs.
     */
    public final boolean notify;
    public final int position;
    public final Object repository;
    public final Object view;

    public final Object key;

    /**
     * Arguments arrive as kind, position, view, presenter, key, notify; the view and presenter are
     * cast on use, and the key is cast to String.
     */
    public MenuInfoConsumer(int i, int i2, Object obj, Object obj2, Object obj3, boolean z) {
        this.kind = i;
        this.position = i2;
        this.view = obj;
        this.repository = obj2;
        this.key = obj3;
        this.notify = z;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // Kinds 0 and 1 perform the same steps; any other kind throws NullPointerException.
        if (i == 0) {
            NextMenuInfoBean nextMenuInfoBean = (NextMenuInfoBean) obj;
            ((AirFanView) this.view).hideLoading();
            if (this.notify) {
                ((AirFanView) this.view).showFanNextMenu(nextMenuInfoBean, this.position);
            }
            DeployInfoStore model11 = ((AirFanDevicePresenter) this.repository).getModel();
            String str = (String) this.key;
            // Serializing after the display step means that if toJson throws, the view is already
            // updated but nothing is cached.
            String json = new Gson().toJson(nextMenuInfoBean);
            model11.saveNextMenuInfo(str, json);
        } else if (i == 1) {
            NextMenuInfoBean nextMenuInfoBean2 = (NextMenuInfoBean) obj;
            ((AirFanView) this.view).hideLoading();
            if (this.notify) {
                ((AirFanView) this.view).showFanNextMenu(nextMenuInfoBean2, this.position);
            }
            DeployInfoStore model112 = ((AirFanDevicePresenter) this.repository).getModel();
            String str2 = (String) this.key;
            String json2 = new Gson().toJson(nextMenuInfoBean2);
            model112.saveNextMenuInfo(str2, json2);
        } else {
            throw null;
        }
    }
}
