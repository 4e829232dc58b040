/*
 * Wraps StdCustomer menu entries in one data class; equality compares the whole list.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdCustomerList(val list: List<StdCustomer>)
