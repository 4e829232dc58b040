/*
 * Supplies the texts, colours and picker lists used by choose dialogs through a Kodein module:
 * chooseModule wraps ChooseModuleSettings, whose invoke registers each value under a type and a
 * string tag. Every binding is a singleton, so its block runs once on first retrieval and that
 * same result is returned from then on. Lists that depend on the device read UserInfo and the
 * temperature unit at that first retrieval, so later changes to either are not reflected in them.
 */
package app.module.choose

import app.device.util.CommonUtils
import app.util.AppUtils.concatStrings
import app.util.AppUtils.isDeviceTypeEqual
import app.util.AppUtils
import base.util.ext.hasExtendedTempRange
import app.common.ext.twoDigits as zeroPrefix
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

object ChooseModuleOptions {

    /**
     * Retrieval needs both the tag and the bound type, for example an Int with tag "base_color"; a
     * matching tag with the wrong type does not find the binding.
     */
    val chooseModule = Kodein.Module(
        name = "choose_module",
        init = ChooseModuleSettings
    )

    private object ChooseModuleSettings : (Kodein.Builder) -> Unit {

       override fun invoke(kodeIn: Kodein.Builder) = with(kodeIn) {

           // Read once when the module is installed and captured by the bindings below that use
           // context, while some blocks read MyApplication.context again themselves.
           val context = MyApplication.context

           // Dialog button labels, resolved from string resources on first use.
           bind<String>(tag = "sure") with singleton { context.getString(R.string.sure) }//确定文本

           bind<String>(tag = "cancel") with singleton { context.getString(R.string.cancel) }//取消文本

           bind<Int>(tag = "base_color") with singleton { context.resources.getColor(R.color.base_text_color) }//主颜色

           bind<Int>(tag = "button_color") with singleton { context.resources.getColor(R.color.btn_bg) }//按钮颜色

           // Yields 11 entries: "L" followed by "1" to "10".
           bind<ArrayList<String>>(tag = "gears_data_501") with singleton { //501档位数据
               arrayListOf<String>().apply {
                   add("L")
                   for (i in 1..10) {
                       add("$i")
                   }
               }
           }

           // Yields five entries, "0" to "4".
           bind<ArrayList<String>>(tag = "gears_data_cf3") with singleton { //CF3档位数据
               arrayListOf<String>().apply {
                   for (i in 0..4) {
                       add("$i")
                   }
               }
           }

           // Yields 13 entries in order: "0", "L", "1" to "10", then "13".
           bind<ArrayList<String>>(tag = "gears_data_101") with singleton { //101档位数据
               arrayListOf<String>().apply {
                   add("0")
                   add("L")
                   for (i in 1..10) {
                       add("$i")
                   }
                   add("13")
               }
           }

           // Copies the string array resource into a new ArrayList, keeping resource order.
           bind<ArrayList<String>>(tag = "blade_data") with singleton { //刀头数据
               arrayListOf<String>().apply {
                   MyApplication.context.resources.getStringArray(R.array.blase_array).forEach { add(it) }
               }
           }

           bind<ArrayList<String>>(tag = "temp_data") with singleton {
               //温度数据
               val unit = CommonUtils.instance.getTemperatureUnitText(MyApplication.context)
               arrayListOf<String>().apply {
                   add(context.getString(R.string.temp_0))
                   if (!isDeviceTypeEqual(UserInfo, "KAMCP101"))
                       add("37${unit}")
                   // i runs from 8 to 28, so this adds 21 values in steps of 5, from 40 to 140.
                   for (i in 8..28) {
                       add("${5 * i}$unit")
                   }
                   if (hasExtendedTempRange(UserInfo.device.type)) {
                       // The insert index is fixed whether or not 37 was added; with 37 present
                       // the list starts temp_0, 37, 40, so index 14 holds 100 and 98 lands
                       // between 95 and 100.
                       add(14, "98${unit}")
                       add("160${unit}")
                   }
                   // remove matches by value, drops only the first match and does nothing when the
                   // entry is absent, so no check is needed that 37 or 160 were added.
                   if (AppUtils.isDeviceTypeValid(UserInfo)) {
                       remove("160${unit}")
                       remove("37${unit}")
                   }
               }
           }

           bind<ArrayList<String>>(tag = "temp_data_68") with singleton {
               //68温度数据
               val unit = CommonUtils.instance.getTemperatureUnitText(MyApplication.context)
               arrayListOf<String>().apply {
                   add(context.getString(R.string.temp_0))
                   if (!isDeviceTypeEqual(UserInfo, "KAMCP101"))
                       add("37${unit}")
                   // Here the range ends at 100, giving 13 values; with 37 present, 98 goes just
                   // before 100, while without 37 index 14 is the end of the list, so 98 is
                   // appended after 100.
                   for (i in 8..20) {
                       add("${5 * i}$unit")
                   }
                   if (hasExtendedTempRange(UserInfo.device.type)) {
                       add(14, "98${unit}")
                   }
               }
           }

           // Same steps as temp_data but without the unit, so for the same device the two lists
           // line up index for index.
           bind<ArrayList<String>>(tag = "temp_data_num") with singleton {
               //温度数据 不显示单位
               arrayListOf<String>().apply {
                   add("0")
                   if (!isDeviceTypeEqual(UserInfo, "KAMCP101"))
                       add("37")
                   for (i in 8..28) {
                       add("${5 * i}")
                   }
                   if (hasExtendedTempRange(UserInfo.device.type)) {
                       add(14, "98")
                       add("160")
                   }
                   if (AppUtils.isDeviceTypeValid(UserInfo)) {
                       remove("37")
                       remove("160")
                   }
               }
           }

           bind<ArrayList<String>>(tag = "temp_data_68_num") with singleton {
               //68温度数据 不显示单位
               arrayListOf<String>().apply {
                   add("0")
                   if (!isDeviceTypeEqual(UserInfo, "KAMCP101"))
                       add("37")
                   for (i in 8..20) {
                       add("${5 * i}")
                   }
                   if (hasExtendedTempRange(UserInfo.device.type)) {
                       add(14, "98")
                   }
               }
           }

           // Six fixed entries that do not depend on the device: the zero label, then 40, 65, 100,
           // 120 and 140, each built with concatStrings and the unit.
           bind<ArrayList<String>>(tag = "temp_data_cf3") with singleton {
               //cf3温度数据
               val unit = CommonUtils.instance.getTemperatureUnitText(MyApplication.context)
               arrayListOf(
                   context.getString(R.string.temp_0),
                   concatStrings("40", unit),
                   concatStrings("65", unit),
                   concatStrings("100", unit),
                   concatStrings("120", unit),
                   concatStrings("140", unit)
               )
           }

           // Bound as List<String>, so retrieval must request List<String> rather than ArrayList;
           // yields 60 entries for 0 to 59, each passed through zeroPrefix.
           bind<List<String>>(tag = "time_data_second_minute") with singleton {
               //时间数据 具体到秒
               arrayListOf<String>().apply {
                   for (i in 0..59) {
                       add(zeroPrefix(i))
                   }
               }
           }

           // Covers only 0 to 8, giving nine entries formatted the same way.
           bind<List<String>>(tag = "time_data_second") with singleton {
               //时间数据 具体到秒
               arrayListOf<String>().apply {
                   for (i in 0..8) {
                       add(zeroPrefix(i))
                   }
               }
           }

       }

   }

}
