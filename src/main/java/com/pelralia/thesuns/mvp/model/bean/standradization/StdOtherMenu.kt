/*
 * Holds one recipe record as a Kotlin data class. It combines plain fields with mutable lists of
 * ingredients, steps and properties, and keeps both a text and a numeric form of the creation and
 * update times.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * Every property is a var, and only isCheck has a default (false), so it is the one argument
 * callers may omit. Because isCheck is in the constructor, equals and hashCode compare it too.
 * copy() reuses the same list instances rather than duplicating them.
 */
data class StdOtherMenu(var id: String, //食谱Id
                       var productId: Int,
                       var menuTemplateId: Int, //菜谱模版
                       var inner: Boolean, //是否内置
                       var recommend: Boolean, //是否推荐
                       var menuId: String, //菜谱Id
                       var name: String, //菜谱名
                       var order: Boolean,
                       var timeSet: Boolean,
                       var keepWarm: Boolean,
                       var status: Boolean,
                       var imageName:String, //图片
                       var detailImageName: String, //图片
                       var category: MutableList<Int>, //分类
                       var people: String, //适合人群
                       var hour: Int,  //时间
                       var minute: Int,
                       var keyWord: String, //关键词
                       var eatingQuality: String, //口感
                       var foods: MutableList<StdOtherFoods>, //材料
                       var steps: MutableList<StdOtherSteps>, //步骤
                       var propertyList: MutableList<StdOtherPropertyList>,
                       var collectTimes: Int, //收藏数
                       var cookTimes: Int, //做菜数
                       var createTime: String, //食谱创建时间
                       var timestamp: Long,
                       var updateTime: String, //上一次更新时间
                       var updateTimestamp: Long,
                       var isCheck:Boolean = false)
