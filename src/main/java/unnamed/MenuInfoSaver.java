/*
 * Handles each NextMenuInfoBean that is emitted. It hides the loading indicator on the
 * DeviceDetailView in $key and, if showMenu is set, shows the menu at the stored index. It then
 * serializes the bean to JSON with Gson and saves it through the presenter's DeployInfoStore under
 * infoKey. Cases 0 and 1 run identical steps. The view, presenter and key are held as Object and
 * cast on each call, so a value of the wrong type only fails with a ClassCastException when an
 * item arrives.
 */
package unnamed;

import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean;

import app.view.DeviceDetailView;
import app.data.store.menu.DeployInfoStore;
import app.presenter.SingleDeviceDetailPresenter;
import com.google.gson.Gson;
import io.reactivex.functions.Consumer;

public final class MenuInfoSaver<T> implements Consumer {
    public final int $id;
    public final int index;
    public final Object $key;
    public final Object presenter;
    public final Object infoKey;
    public final boolean showMenu;

    @Override
    public final void accept(Object t) {
        switch (this.$id) {
            case 0:
                NextMenuInfoBean nextMenuInfoBean = (NextMenuInfoBean) t;
                ((DeviceDetailView) this.$key).hideLoading();
                // Saving does not depend on showMenu: when it is false, the bean is still stored
                // but not displayed.
                if (this.showMenu) {
                    DeviceDetailView deviceDetailView = (DeviceDetailView) this.$key;
                    deviceDetailView.showNextMenu(nextMenuInfoBean, this.index);
                }
                // The store is looked up from the presenter on every emission rather than kept
                // from construction.
                DeployInfoStore deviceModel = ((SingleDeviceDetailPresenter) this.presenter).getMModel();
                String str = (String) this.infoKey;
                // Serialize the menu info to JSON before storing it
                String json = new Gson().toJson(nextMenuInfoBean);
                deviceModel.saveNextMenuInfo(str, json);
                return;
            case 1:
                NextMenuInfoBean nextMenuInfoBean2 = (NextMenuInfoBean) t;
                ((DeviceDetailView) this.$key).hideLoading();
                if (this.showMenu) {
                    DeviceDetailView deviceDetailView2 = (DeviceDetailView) this.$key;
                    deviceDetailView2.showNextMenu(nextMenuInfoBean2, this.index);
                }
                DeployInfoStore deviceModel2 = ((SingleDeviceDetailPresenter) this.presenter).getMModel();
                String str2 = (String) this.infoKey;
                // Serialize the menu info to JSON before storing it
                String json2 = new Gson().toJson(nextMenuInfoBean2);
                deviceModel2.saveNextMenuInfo(str2, json2);
                return;
            default:
                throw null;
        }
    }

    /**
     * After the id, the arguments are the index, the view, the presenter and the key, followed by
     * showMenu. The three Objects must be a DeviceDetailView, a SingleDeviceDetailPresenter and a
     * String.
     */
    public MenuInfoSaver(int i, int i2, Object obj, Object obj2, Object obj3, boolean z) {
        this.$id = i;
        this.index = i2;
        this.$key = obj;
        this.presenter = obj2;
        this.infoKey = obj3;
        this.showMenu = z;
    }
}
