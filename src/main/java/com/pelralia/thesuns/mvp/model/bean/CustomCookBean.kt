package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

import n.j.b.b0.b

data class CustomCookBean(
    @b("data") val data: Data,
    @b("success") val success: Boolean,
    @b("update") val update: Boolean
) : Serializable {

    /**
     * Nested types are Serializable so a whole recipe can be passed as one object, for example in
     * an Intent or Bundle.
     */
    data class Data(
        @b("id") val id: String,
        @b("key") val key: String,
        @b("minute") val minute: Int,
        @b("hour") val hour: Int,
        @b("people") val people: String,
        @b("seasonings") val seasonings: List<Seasoning>,
        @b("stepDescribe") val stepDescribe: String,
        @b("steps") val steps: List<Step>,
        @b("stepsLong") val stepsLong: Int,
        @b("parentMenu") val parentMenu: ParentBean
    ) : Serializable {
        data class Seasoning(
            @b("name") val name: String,
            @b("note") val note: String,
            @b("value") val value: String,
            @b("meterage") val meterage: String?,
            @b("unit") val unit: String?
        ) : Serializable

        /**
         * motorStatus, operation and stepImgName are var with defaults so they can be changed
         * after parsing.
         */
        data class Step(
            @b("clickType") val clickType: Int,
            @b("cookingMinute") val cookingMinute: Int,
            @b("cookingSecond") val cookingSecond: Int,
            @b("describe") val describe: String,
            @b("motorStatus") var motorStatus: Int = 0,
            @b("operation") var operation: Int = 0,
            @b("rotation") val rotation: Int,
            @b("step") val step: Int,
            @b("stepImage") var stepImgName: String? = "",
            @b("temp") val temp: Int,
            @b("weight") val weight: Boolean,
            @b("beforeDescribe") val beforeDescribe: String?,
            @b("runningDescribe") val runningDescribe: String?,
            @b("stopDescribe") val stopDescribe: String?,
            @b("childList") val childList: List<Step>? = null,
            @b("multiStep") val multiStep: Boolean // 是否是多段烹饪
        ) : Serializable {
            /**
             * Because topInfo is declared in the class body, equals, hashCode, copy and toString
             * ignore it, and a copy starts with null.
             */
            var topInfo: TopInfo? = null
        }

        data class ParentBean(
            @b("content") val content: String?,
            @b("imageName") val imageName: String,
            @b("appImageName") val appImageName: String,
            @b("menuId") val menuId: String,
            @b("name") val name: String,
            @b("foodValue") val foodValue: String?,
        )

    }

}
