/*
 * Holds a recipe response that Gson decodes from JSON, binding each property to its JSON key
 * through @SerializedName, so a Kotlin name can differ from its key, as stepImgName reads
 * "stepImage". The top bean wraps a success flag around one Data record, and Data nests the parent
 * menu, a seasoning list and an ordered step list. Every class implements Serializable, so the
 * whole tree can be written out as one object graph.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * success carries the request outcome, and data is declared non-null, so Kotlin callers read it
 * without a null check.
 */
data class TestBean(@SerializedName("data") val `data`: Data,
                    @SerializedName("success") val success: Boolean) : Serializable {
    /**
     * stepsLong is stored as sent and is not derived from steps, so this code does not tie the two
     * together.
     */
    data class Data(@SerializedName("id") val id: String,
                    @SerializedName("key") val key: String,
                    @SerializedName("minute") val minute: Int,
                    @SerializedName("hour") val hour: Int,
                    @SerializedName("people") val people: String,
                    @SerializedName("seasonings") val seasonings: List<Seasoning>,
                    @SerializedName("stepDescribe") val stepDescribe: String,
                    @SerializedName("steps") val steps: List<Step>,
                    @SerializedName("stepsLong") val stepsLong: Int,
                    @SerializedName("parentMenu") val parentMenu: ParentBean) : Serializable {
        /**
         * Only content and foodValue are nullable here, and the names and menuId are required
         * strings.
         */
        data class ParentBean(
                @SerializedName("content") val content: String?,
                @SerializedName("imageName") val imageName: String,
                @SerializedName("appImageName") val appImageName: String,
                @SerializedName("menuId") val menuId: String,
                @SerializedName("name") val name: String,
                @SerializedName("foodValue") val foodValue: String?) : Serializable

        /**
         * meterage and unit are nullable, so code that shows an amount must handle their absence,
         * while name, note and value are declared non-null.
         */
        data class Seasoning(
                @SerializedName("name") val name: String,
                @SerializedName("note") val note: String,
                @SerializedName("value") val value: String,
                @SerializedName("meterage") val meterage: String?,
                @SerializedName("unit") val unit: String?
        ) : Serializable

        /**
         * motorStatus, operation and stepImgName are the only constructor properties declared var,
         * and each has a default, so they can change after decoding while every other field stays
         * fixed.
         */
        data class Step(
                @SerializedName("clickType") val clickType: Int,
                @SerializedName("cookingMinute") val cookingMinute: Int,
                @SerializedName("cookingSecond") val cookingSecond: Int,
                @SerializedName("describe") val describe: String,
                @SerializedName("motorStatus") var motorStatus: Int = 0,
                @SerializedName("rotation") val rotation: Int,
                @SerializedName("operation") var operation: Int = 0,
                @SerializedName("step") val step: Int,
                @SerializedName("stepImage") var stepImgName: String? = "",
                @SerializedName("temp") val temp: Int,
                @SerializedName("weight") val weight: Boolean,//“运行期间称重(状态提示)是否开/关”(false/true)
                @SerializedName("beforeDescribe") val beforeDescribe: String?,//运行前第二行显示语
                @SerializedName("runningDescribe") val runningDescribe: String?,//running运行第二行显示语
                @SerializedName("stopDescribe") val stopDescribe: String?// 暂停第二行显示语
                // beforeDescribe、runningDescribe、stopDescribe这三个都是可选的，如果为null时界面
                // 显示的时候就不需要显示第二行
        ) : Serializable {
            //运行状态栏，用于保存暂停、运行的状态
            var topInfo: TopInfo? = null
        }
    }
}
