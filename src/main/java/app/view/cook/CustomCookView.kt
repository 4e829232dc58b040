/*
 * Callbacks for a custom-cook screen. CustomCookBean content, its save result and current
 * temperature arrive with a gid. Per-item calls address controls by an fid string, the same key
 * passed with each StdPropertyDB.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.CustomCookBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

interface CustomCookView : MvpView {
    fun showCustomCook(gid: String, ccb: CustomCookBean)//显示出CustomCookBean配置内容出来
    fun saveCustomCook(gid: String, ccb: CustomCookBean, save: Boolean)//存在配置和进行配置的接口回掉的方法
    fun showNextMenu(ndb: NextMenuInfoBean)//回掉出NextMenuInfoBean下一个菜谱的内容
    fun showCurrentTemp(gid: String, ctb: CurrentTempBean)//显示CurrentTempBean当前温度
    fun showProperty(fid: String, property: StdPropertyDB)
    fun showSetResult(result: SetResultBean)
    /**
     * The three item setters share the fid key, so one control can be enabled, given an integer
     * value and checked through independent calls.
     */
    fun setItemEnabled(fid: String, flag: Boolean)
    fun setItemValue(fid: String, attrValue: Int)
    fun setItemChecked(fid: String, flag: Boolean)
}
