/*
 * Nested immutable-by-default beans that describe one menu's details as a tree:
 * SingleMenuDetailBean holds DataBean entries, each with a parent ListBean and a list of
 * MeasuresBean. Each MeasuresBean in turn lists its foods, steps and optional parts. Only
 * FoodsBean, StepsBean, PropertyBean and TopInfo implement Serializable.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable
import kotlin.properties.Delegates

data class SingleMenuDetailBean(val data:List<DataBean>){
    data class DataBean(val parentMenu: ListBean, val id: String, val key: String,
                        val first: Boolean, val childStatus: Boolean, val measures:
                        List<MeasuresBean>, val childUpdateTimestamp: Long, val flavor: FlavorBean)

    /**
     * parts is the only nullable list here, so callers must null-check it before iterating; foods
     * and steps are non-null.
     */
    data class MeasuresBean(val people: String, val hour: Int, val minute: Int,
                            val stepDesc: String, val foods: List<FoodsBean>, val steps: List<StepsBean>,
                            val measuresDescribe: String, val parts: List<ParsBean>?)

    /**
     * meterage and isCheck are var constructor properties, so they take part in equals and
     * hashCode; toggling isCheck makes two otherwise equal beans unequal.
     */
    data class FoodsBean(val foodsName: String, val usage: String, var meterage: String,
                         val foodsUnit: String, val usageMethod: String,var isCheck:Boolean=false) : Serializable

    /**
     * Serializable, so every field type must serialize too: PropertyBean, TopInfo and FoodsBean do.
     */
    data class StepsBean(val stepsStep: Int, val stepsType: Int, val beforeDescribe: String?,
                         val stepsDescribe: String, val runningDescribe: String?, val stopDescribe: String?, val stepImage: String, val menuModelId: String, val propertyList: ArrayList<PropertyBean>):Serializable{
        /**
         * Has no backing value until assigned; reading it first throws UninitializedPropertyAccessException. It
         * is declared in the class body, so it is not part of equals, hashCode, copy or toString.
         */
        lateinit var topInfo:TopInfo
    }

    data class ParsBean(val partName: String, val partNumber: String, val partDescribe: String)

    data class PropertyBean(val cmdId: Int, val propertyName: String, val identify: String,
                            val propertyType: Int, val bounds: String, val propertyUnit: String?,
                            val propertyStep: String?, val value: Int, val propertyId: String?) : Serializable

    /**
     * A plain class, not a data class, so equals compares identity, and minute, hour, people and
     * seasonings may be reassigned after construction.
     */
    class TopInfo(var minute: Int, var hour: Int, var people: String,
                  var seasonings: List<FoodsBean>, val name: String, val keyWord: String, val describe: String) : Serializable

    /**
     * isShow and isCheck default to false and are mutable constructor properties included in
     * equals, hashCode and copy; keyWord and detailImageName may be null.
     */
    data class ListBean(val menuTemplateId: Int, val inner: Boolean, val menuType: Int,
                        val updateTimestamp: Long, val order: Boolean, val recommend: Boolean, val status: Boolean,
                        val menuId: String, val keyWord: String?, val name: String, val appImageName: String,
                        val chef: Boolean, val point: String, val eatingQuality: String, val id: String,
                        val category: List<Int>, var isShow: Boolean=false, var isCheck:Boolean=false, val detailImageName: String?)

}
