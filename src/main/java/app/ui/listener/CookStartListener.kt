/*
 * Confirm handler for a two-button dialog that asks the bound device to start cooking. If the
 * presenter reports offline, it shows a toast and returns. Otherwise it branches on the
 * presenter's device state. State 5 builds a CookStartBean from the '#'-joined fields in params
 * and publishes it as JSON with the user's device type and mac. States 6, 7 and any other state
 * each show their own toast.
 */
package app.ui.listener

import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CookStartBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.MenuListActivity
import com.google.gson.Gson
import app.view.util.ViewUtils

/**
 * [RemindTwoButtonDialog]确定的点击事件，向设备下发菜谱Start
 * @param params 下标0为菜谱id，2为下载Url，3为时间戳，4为key，多个值均用#拼接
 */
class CookStartListener(val params:List<*>, val activity:MenuListActivity):RemindTwoButtonDialog.onDialogButtonClickListener{

    /**
     * Does nothing beyond a toast when offline. Only device state 5 (standby) sends the start command.
     */
    override fun onYesButtonClick() {
        //查看网络连接状况，为true时表示网络处于连接状态
        val isOnline = activity.mPresenter.online
        if (!isOnline){
            ViewUtils.showToast(activity,R.string.mqtt_net_error)
            return
        }
        when(activity.mPresenter.deviceState){
            5 ->{
                val presenter = activity.mPresenter
                val type = UserInfo.device.type
                val mac = UserInfo.device.mac
                // Each cast throws if its entry is missing or is not a String, so params[4] is
                // type-checked even though its value is never used.
                val ids = params[0] as String
                val urls = params[2] as String
                //key只要求为String，不参与下发
                params[4] as String
                val time = params[3] as String
                val dataList = ArrayList<CookStartBean.ParamsBean>()
                for (id in ids.split("#")) {
                    dataList.add(CookStartBean.ParamsBean(id, "", 0L, ""))
                }
                val urlList = ArrayList<String>()
                for (url in urls.split("#")) {
                    urlList.add(CommonUtils.buildMenuUrl(url))
                }
                val timeList = time.split("#")
                var index = 0
                // Entries are paired by position: ids 'a#b', urls 'u1#u2' and times '10#20' give
                // beans (a, built url of u1, 10) and (b, built url of u2, 20). urlList drives the
                // loop, so extra ids keep an empty url and a zero timestamp, while having fewer
                // ids or times than urls throws IndexOutOfBoundsException.
                for (url in urlList) {
                    val bean = dataList[index]
                    bean.url = url
                    // A time piece that is not numeric throws NumberFormatException before
                    // anything is published.
                    bean.updateTimestamp = timeList[index].toLong()
                    dataList[index] = bean
                    index++
                }
                val data = CookStartBean(dataList, 0)
                val gson = Gson()
                val json = gson.toJson(data)
                presenter.publishDown(type, mac, json)
            }
            6 -> ViewUtils.showToast(activity,R.string.download_msg)
            7 -> ViewUtils.showToast(activity,R.string.update_error)
            else->ViewUtils.showToast(activity,R.string.cook_error)
        }
    }
}
