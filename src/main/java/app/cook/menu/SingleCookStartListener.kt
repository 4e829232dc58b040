/*
 * Handles the Yes button of a two-button dialog on SingleMenuListActivity. It turns '#'-delimited
 * paramList entries into a CookStartBean JSON string that the presenter publishes with the device
 * type and mac from UserInfo. It publishes only when the presenter is online and currentState is
 * 5, and otherwise shows a toast.
 */
package app.cook.menu

import app.device.util.CommonUtils
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CookStartBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.single.SingleMenuListActivity
import com.google.gson.Gson

/** Confirm start cooking: build mqtt "down" message from paramList after safety check. */
class SingleCookStartListener(
    private val paramList: List<String>,
    private val owner: SingleMenuListActivity,
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        owner.apply {
            if (!mPresenter.online) {
                ViewUtils.showToast(this, R.string.mqtt_net_error)
                return
            }
            // Only state 5 sends a command; 6, 7 and any other value each show a different message
            // string.
            when (currentState) {
                5 -> {
                    with(mPresenter) {
                        val type = UserInfo.device.type
                        val mac = UserInfo.device.mac
                        val ids = paramList[0]
                        val urls = paramList[2]
                        val times = paramList[3]
                        val keys = paramList[4]
                        val paramsBeanList = ArrayList<CookStartBean.ParamsBean>()
                        // The bean count comes from ids: "x#y#z" makes three beans with empty url.
                        // Later indexes assume urls has no more parts than ids and times at least
                        // as many as urls.
                        ids.split("#").forEach { paramsBeanList.add(CookStartBean.ParamsBean(it, "", 0, ""))
                                }
                        urls.split("#").map { CommonUtils.buildMenuUrl(it)
                                }.forEachIndexed { index, s ->
                                paramsBeanList[index].url = s
                                // Each time part must be a valid Long, or toLong throws before
                                // anything is published.
                                paramsBeanList[index].updateTimestamp = times.split("#")[index].toLong()
                                }
                        // The list is serialized with 0 as the second CookStartBean argument.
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
