package unnamed;

import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean;

import app.data.store.menu.DeployInfoStore;
import app.presenter.AirFanDevicePresenter;
import app.view.AirFanView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import n.j.b.c0.o_2;
import n.j.b.x;

/**
 * Handles a fetched menu. view is an AirFanView, repository an AirFanDevicePresenter, and key the
 * string the result is stored under.
 */
public final class MenuInfoConsumer<T> implements o.a.a0.g {
    public final int kind;
    public final boolean notify;
    public final int position;
    public final Object repository;
    public final Object view;

    public final Object key;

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
        if (i == 0) {
            NextMenuInfoBean nextMenuInfoBean = (NextMenuInfoBean) obj;
            ((AirFanView) this.view).hideLoading();
            // The view is updated only when notify is set, but the result is cached in both cases.
            if (this.notify) {
                ((AirFanView) this.view).showFanNextMenu(nextMenuInfoBean, this.position);
            }
            DeployInfoStore model11 = ((AirFanDevicePresenter) this.repository).getModel11();
            String str = (String) this.key;
            p.p.c.j.b(nextMenuInfoBean, "it");
            p.p.c.j.f(nextMenuInfoBean, "data");
            o_2 excluder = o_2.a;
            x longPolicy = x.DEFAULT;
            n.j.b.c namingPolicy = n.j.b.c.IDENTITY;
            HashMap hashMap = new HashMap();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            // Both source lists are empty, so the reversed-then-appended list is also empty: 0
            // items reversed, then 0 appended.
            arrayList3.addAll(arrayList);
            Collections.reverse(arrayList3);
            arrayList3.addAll(arrayList2);
            // All seven flags are false, and no adapters are registered beyond the excluder and
            // identity naming.
            String json = new n.j.b.e(excluder, namingPolicy, hashMap, false, false, false, false, false, false, false, longPolicy, arrayList3).i(nextMenuInfoBean);
            p.p.c.j.b(json, "gson.toJson(data)");
            // The stored string replaces whatever saveNextMenuInfo keeps for this key.
            model11.saveNextMenuInfo(str, json);
        } else if (i == 1) {
            NextMenuInfoBean nextMenuInfoBean2 = (NextMenuInfoBean) obj;
            ((AirFanView) this.view).hideLoading();
            if (this.notify) {
                ((AirFanView) this.view).showFanNextMenu(nextMenuInfoBean2, this.position);
            }
            DeployInfoStore model112 = ((AirFanDevicePresenter) this.repository).getModel11();
            String str2 = (String) this.key;
            p.p.c.j.b(nextMenuInfoBean2, "it");
            p.p.c.j.f(nextMenuInfoBean2, "data");
            o_2 excluder2 = o_2.a;
            x longPolicy2 = x.DEFAULT;
            n.j.b.c namingPolicy2 = n.j.b.c.IDENTITY;
            HashMap hashMap2 = new HashMap();
            ArrayList arrayList4 = new ArrayList();
            ArrayList arrayList5 = new ArrayList();
            ArrayList arrayList6 = new ArrayList();
            arrayList6.addAll(arrayList4);
            Collections.reverse(arrayList6);
            arrayList6.addAll(arrayList5);
            String json2 = new n.j.b.e(excluder2, namingPolicy2, hashMap2, false, false, false, false, false, false, false, longPolicy2, arrayList6).i(nextMenuInfoBean2);
            p.p.c.j.b(json2, "gson.toJson(data)");
            model112.saveNextMenuInfo(str2, json2);
        } else {
            // An unknown kind throws a NullPointerException.
            throw null;
        }
    }
}
