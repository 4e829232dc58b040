/*
 * Holds one product's page settings as immutable values: plain texts, image strings and numbers,
 * plus nested pot, button, customer and time configuration objects that ToStdSecondDetailBean
 * decodes from JSON.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * Most fields are nullable, so a decoded value that comes out null is kept as null rather than
 * replaced.
 */
data class StdSecondDetailBean(
        val productId: Int,
        val templateTypeId: Int,
        val type: Int?,
        val nvgName: String?,
        val inner: Boolean,
        val modelType: Int?,
        val actionBtnName: String?,
        val hint: String?,
        val hinting: String?,
        val potNumber: Int?,
        val potInfos: List<StdPotInfo>?,
        val imageLeft: String?,
        val nameLeft: String?,
        val nameRight: String?,
        val imageRight: String?,
        val productImage: String?,
        val oneImageWorkingRight: String?,
        val twoImageWorkingRight: String?,
        val workModeBtnCfg: StdWorkModelBtnCfg?,
        val customerConfig: List<StdCustomerConfig>?,
        val timeConfig: StdTimeConfig?,
        val oneCustomer: List<StdCustomer>?,
        val twoCustomer: List<StdCustomer>?
)
