/*
 * Data classes hold a list of menu entries, each carrying flags, image names, food items and
 * ordered steps; being data classes, they get value equality and copy from their constructor
 * fields.
 */
package com.pelralia.thesuns.mvp.model.bean

data class PressureDetailBean(val data: List<DataBean>) {
    /**
     * Foods reuse the nested FoodsBean of SingleMenuDetailBean, so changing that type changes this
     * entry too.
     */
    data class DataBean(val productId: Int,
                        val menuTemplateId: Int,
                        val menuId: Int,
                        val name: String,
                        val order: Boolean,
                        val timeSet: Boolean,
                        val keepWarm: Boolean,
                        val status: Boolean,
                        val imageName: String,
                        val appImageName: String,
                        val detailImageName: String,
                        val foods: List<SingleMenuDetailBean.FoodsBean>,
                        val steps: List<StepsBean>,
                        val flavorMenu: Boolean,
                        val flavor: String,
                        val summary: String)


    /**
     * Each step pairs its number with a text and an image name.
     */
    data class StepsBean(val stepsStep: Int,
                         val stepDescribe: String,
                         val stepImage: String)
}
