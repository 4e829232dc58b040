/*
 * Builds lists of selectable values for numeric properties, and fills a Gson JsonObject with
 * default values for a property's sub-properties. floatRange and intRange step from min toward max
 * and add max at the end when the span is not a whole number of steps. writeProperty reads each
 * sub-property's bounds JSON with fastjson and places the defaults in an object under the parent's
 * identify, recursing for nested properties.
 */
package app.device.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.google.gson.JsonObject

/** 设置某个物模型属性的取值范围*/
object PropertyRanges {
    /** 初始化Float值 */
    fun floatRange(min: Float, max: Float, step: Float, bit: Float): List<Float> {
        val items = arrayListOf<Float>()
        // Values come from min + i * step rather than a running sum. For example, min 0, max 1,
        // step 0.3 gives size 3 and the values 0, 0.3, 0.6, 0.9.
        val size = ((max - min) / step).toInt()
        if (size >= 0) {
            (0..size).forEach {
                items.add(min + it * step)
            }
        }
        // bit scales the span and the step to integers to test whether they divide evenly. With
        // bit 10, 10 % 3 = 1, so 1 is appended.
        if (((max - min) * bit).toInt() % (step * bit).toInt() != 0) {
            items.add(max)
        }
        return items
    }

    /** 初始化Int值 */
    fun intRange(min: Int, max: Int, step: Int): List<Int> {
        val items = arrayListOf<Int>()
        val size = (max - min) / step
        // When max < min the size is negative and no steps are added. For min 5, max 0, step 3,
        // the check below still appends 0, giving [0].
        if (size >= 0) {
            (0..size).forEach {
                items.add(min + it * step)
            }
        }
        // For min 0, max 10, step 3, this gives 0, 3, 6, 9 and then appends 10.
        if ((max - min) % step != 0) {
            items.add(max)
        }
        return items
    }

    /** 构建属性 */
    fun writeProperty(jsonObject: JsonObject, stdPropertyBean: StdProperty) {
        val paramObj = JsonObject()
        // The object is attached before it is filled, so the defaults written below land inside
        // it.
        jsonObject.add(stdPropertyBean.identify, paramObj)
        if (!stdPropertyBean.subProperties.isNullOrEmpty()) {
            val size = stdPropertyBean.subProperties.size
            for (i in 0 until size) {
                val stdProperty = stdPropertyBean.subProperties[i]
                when (stdProperty.type) {
                    1 -> {
                        // Quotes are stripped so that min parses whether bounds stores it as a
                        // number or a string.
                        val min = JSON.parseObject(stdProperty.bounds)["min"].toString().replace("\"","").toInt()
                        paramObj.addProperty(stdProperty.identify, min)
                    }
                    2 -> {
                        // Type 2 parses min as a Float, so a fractional min like "0.5" is
                        // accepted.
                        val min = JSON.parseObject(stdProperty.bounds)["min"].toString().replace("\"","").toFloat()
                        paramObj.addProperty(stdProperty.identify, min)
                    }
                    3 -> paramObj.addProperty(stdProperty.identify, "")
                    // Nested property: recursion adds its own child object under this
                    // sub-property's identify inside paramObj.
                    4 -> writeProperty(paramObj, stdProperty)
                    5 -> {
                        val dataMap = JSONObject.parseObject(stdProperty.bounds).getJSONObject("items") as Map<*, *>
                        val keys = dataMap.keys
                        // The default is the first key of the bounds "items" map.
                        paramObj.addProperty(stdProperty.identify, keys?.toMutableList()?.get(0).toString())
                    }
                    6 -> paramObj.addProperty(stdProperty.identify, true)
                }
            }
        }
    }
}
