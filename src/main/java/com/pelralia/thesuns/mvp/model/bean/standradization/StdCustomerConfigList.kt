/*
 * Wraps StdCustomerConfig entries in one data class; equality compares the whole list.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdCustomerConfigList(val list: List<StdCustomerConfig>)
