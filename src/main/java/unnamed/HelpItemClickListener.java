/*
 * Opens InfoListActivity from a tap on a HelpActivity help list, passing an InfoBean under the
 * extra key "content". Kind 0 serves the app help list and builds a new InfoBean from the use-help
 * or app-problem entries cached in UserInfo. Kind 1 serves the device help list and looks up a
 * ready-made InfoBean by item name.
 */
package unnamed;

import android.view.View;

import com.pelralia.thesuns.R;
import com.pelralia.thesuns.mvp.model.bean.HelpBean;
import com.pelralia.thesuns.mvp.model.bean.InfoBean;
import com.pelralia.thesuns.mvp.model.bean.InfoData;
import com.pelralia.thesuns.mvp.model.bean.UserInfo;
import com.pelralia.thesuns.ui.activity.HelpActivity;
import com.pelralia.thesuns.ui.activity.InfoListActivity;

import app.view.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.byteam.superadapter.OnItemClickListener;

public final class HelpItemClickListener implements OnItemClickListener {
    /**
     * 0 for the app help adapter, 1 for the device help adapter; any other value throws
     * NullPointerException on click.
     */
    public final int kind;
    public final Object target;

    public HelpItemClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onItemClick(View view, int i, int i2) {
        String string;
        int i3 = this.kind;
        if (i3 == 0) {
            // The third callback argument is used as the item index; the view and the second int
            // are not read.
            HelpBean helpBean = ((HelpActivity) this.target).getMAppHelpAdapter().getItems().get(i2);
            String name = helpBean.getName();
            // Items are matched by their localized display name, so a name equal to neither string
            // resource opens nothing.
            if (((HelpActivity) this.target).getString(R.string.use_help).equals(name)) {
                UserInfo userInfo = UserInfo.INSTANCE;
                Collection appUses = userInfo.getAppUses();
                boolean noUses = false;
                // A null or empty list returns without navigating, so no empty info screen is
                // opened.
                if (appUses == null || appUses.isEmpty()) {
                    noUses = true;
                }
                if (noUses) {
                    return;
                }
                ArrayList<InfoBean.InfoDataBean> arrayList = new ArrayList<>();
                for (InfoData infoData : userInfo.getAppUses()) {
                    // Each entry keeps its key and value; the third constructor argument is true
                    // for every entry.
                    arrayList.add(new InfoBean.InfoDataBean(infoData.getKey(), infoData.getValue(), true));
                }
                string = ((HelpActivity) this.target).getString(R.string.use_help);
                // The screen title is the same resource string the item name matched, e.g. the
                // use-help row opens a list titled with use_help.
                InfoBean infoBean = new InfoBean(string, arrayList);
                ViewUtils.startActivityWithExtra((HelpActivity) this.target, InfoListActivity.class, "content", infoBean);
            } else if (((HelpActivity) this.target).getString(R.string.app_problem).equals(name)) {
                UserInfo userInfo2 = UserInfo.INSTANCE;
                Collection appProblems = userInfo2.getAppProblems();
                boolean noProblems = false;
                if (appProblems == null || appProblems.isEmpty()) {
                    noProblems = true;
                }
                if (noProblems) {
                    return;
                }
                ArrayList<InfoBean.InfoDataBean> arrayList2 = new ArrayList<>();
                for (InfoData infoData2 : userInfo2.getAppProblems()) {
                    arrayList2.add(new InfoBean.InfoDataBean(infoData2.getKey(), infoData2.getValue(), true));
                }
                string = ((HelpActivity) this.target).getString(R.string.app_problem);
                InfoBean infoBean2 = new InfoBean(string, arrayList2);
                ViewUtils.startActivityWithExtra((HelpActivity) this.target, InfoListActivity.class, "content", infoBean2);
            }
        } else if (i3 == 1) {
            HelpBean helpBean2 = ((HelpActivity) this.target).getMDeviceHelpAdapter().getItems().get(i2);
            // Device help entries are prebuilt in UserInfo's map keyed by item name; a missing key
            // leaves the click without effect.
            InfoBean infoBean = UserInfo.INSTANCE.getDeviceHelpMap().get(helpBean2.getName());
            if (infoBean != null) {
                ViewUtils.startActivityWithExtra((HelpActivity) this.target, InfoListActivity.class, "content", infoBean);
            }
        } else {
            throw null;
        }
    }
}
