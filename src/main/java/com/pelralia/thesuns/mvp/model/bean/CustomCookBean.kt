/*
 * Describes the JSON shape of one custom cooking recipe response for Gson parsing. An outer
 * envelope with success and update flags wraps a Data record holding timings, seasonings, ordered
 * Step entries and the parent menu. Every nested class also implements Serializable, because Java
 * serialization of the whole tree fails if any value inside it is not serializable.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * The data property is declared non-null, but Gson fills it by reflection and can leave it null
 * when the key is missing.
 */
data class CustomCookBean(
    @SerializedName("data") val data: Data,
    @SerializedName("success") val success: Boolean,
    @SerializedName("update") val update: Boolean
) : Serializable {

    data class Data(
        @SerializedName("id") val id: String,
        @SerializedName("key") val key: String,
        @SerializedName("minute") val minute: Int,
        @SerializedName("hour") val hour: Int,
        @SerializedName("people") val people: String,
        @SerializedName("seasonings") val seasonings: List<Seasoning>,
        @SerializedName("stepDescribe") val stepDescribe: String,
        @SerializedName("steps") val steps: List<Step>,
        @SerializedName("stepsLong") val stepsLong: Int,
        @SerializedName("parentMenu") val parentMenu: ParentBean
    ) : Serializable {
        /**
         * Only meterage and unit are nullable, so callers must handle a seasoning that lacks them.
         */
        data class Seasoning(
            @SerializedName("name") val name: String,
            @SerializedName("note") val note: String,
            @SerializedName("value") val value: String,
            @SerializedName("meterage") val meterage: String?,
            @SerializedName("unit") val unit: String?
        ) : Serializable

        /**
         * The defaults, such as motorStatus = 0 or stepImgName = "", apply only when Kotlin code
         * calls the constructor. Gson's usual construction skips the constructor, so a missing key
         * yields 0 or null instead.
         */
        data class Step(
            @SerializedName("clickType") val clickType: Int,
            @SerializedName("cookingMinute") val cookingMinute: Int,
            @SerializedName("cookingSecond") val cookingSecond: Int,
            @SerializedName("describe") val describe: String,
            @SerializedName("motorStatus") var motorStatus: Int = 0,
            @SerializedName("operation") var operation: Int = 0,
            @SerializedName("rotation") val rotation: Int,
            @SerializedName("step") val step: Int,
            @SerializedName("stepImage") var stepImgName: String? = "",
            @SerializedName("temp") val temp: Int,
            @SerializedName("weight") val weight: Boolean,
            @SerializedName("beforeDescribe") val beforeDescribe: String?,
            @SerializedName("runningDescribe") val runningDescribe: String?,
            @SerializedName("stopDescribe") val stopDescribe: String?,
            @SerializedName("childList") val childList: List<Step>? = null,
            @SerializedName("multiStep") val multiStep: Boolean // 是否是多段烹饪
        ) : Serializable {
            /**
             * Declared outside the primary constructor, so equals, hashCode, copy and toString
             * ignore it. Being mutable and unannotated, Gson maps it under its own field name.
             */
            var topInfo: TopInfo? = null
        }

        data class ParentBean(
            @SerializedName("content") val content: String?,
            @SerializedName("imageName") val imageName: String,
            @SerializedName("appImageName") val appImageName: String,
            @SerializedName("menuId") val menuId: String,
            @SerializedName("name") val name: String,
            @SerializedName("foodValue") val foodValue: String?,
        ) : Serializable

    }

}
