/*
 * Handles the Yes button of a two-button dialog on StdMenuListActivity by turning '#'-delimited
 * entries of paramList into CookStartBean JSON, which the activity's presenter publishes as a down
 * message. Nothing is sent unless the presenter reports online and the activity's deviceMenuId is
 * 5; every other state only shows a toast.
 */
package app.cook.detail

import app.device.util.CommonUtils
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CookStartBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.standardization.StdMenuListActivity
import com.google.gson.Gson

/** Confirm start cooking (standard recipe): build mqtt "down" message from paramList after safety check. */
class StdCookStartListener(
    private val paramList: List<String>,
    private val owner: StdMenuListActivity,
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        owner.apply {
            if (!mPresenter.online) {
                ViewUtils.showToast(this, R.string.mqtt_net_error)
                return
            }
            // State 5 is the only branch that builds and publishes a message; 6, 7 and any other
            // value each show a different message string.
            when (deviceMenuId) {
                5 -> {
                    with(mPresenter) {
                        val type = UserInfo.device.type
                        val mac = UserInfo.device.mac
                        val ids = paramList[0]
                        val urls = paramList[2]
                        val times = paramList[3]
                        val keys = paramList[4]
                        val paramsBeanList = ArrayList<CookStartBean.ParamsBean>()
                        // Each '#' part of ids becomes one ParamsBean, so ids fixes the list
                        // length; ids "a#b" and urls "u1#u2" give two beans. If urls has more
                        // parts than ids, or times fewer than urls, the indexing below throws.
                        ids.split("#").forEach { paramsBeanList.add(CookStartBean.ParamsBean(it, "", 0, ""))
                                }
                        urls.split("#").map { CommonUtils.buildMenuUrl(it)
                                }.forEachIndexed { index, s ->
                                paramsBeanList[index].url = s
                                // times is split again for each url, and each of its parts must
                                // parse as a Long.
                                paramsBeanList[index].updateTimestamp = times.split("#")[index].toLong()
                                }
                        // The second CookStartBean argument is always 0 here.
                        val json = Gson().toJson(CookStartBean(paramsBeanList, 0))
                        publishDown(type, mac, json)
                    }
                }
                6 -> ViewUtils.showToast(this, R.string.download_msg)
                7 -> ViewUtils.showToast(this, R.string.update_error)
                else -> ViewUtils.showToast(this, R.string.cook_error)
            }
        }
    }
}
