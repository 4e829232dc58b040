/*
 * Pairs a depDef of min/max ranges with a radmDef of keys.
 */
package com.pelralia.thesuns.mvp.model.bean

//参数字典关联关系,定义参数键值关联
data class RangeRelationValueBean(val depDef: DepBean, val radmDef: RedBean) {

    data class RedBean(val range: List<RedValueBean>)

    data class RedValueBean(val key: Int)
    data class DepBean(val range: List<RangeBean>)
    /**
     * This nested type is not the top-level RangeBean of the same package.
     */
    data class RangeBean(val min: Int, val max: Int)
}
