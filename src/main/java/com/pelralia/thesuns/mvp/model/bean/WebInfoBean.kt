/*
 * Wraps app info under data: three nullable link strings plus two InfoData lists.
 */
package com.pelralia.thesuns.mvp.model.bean

data class WebInfoBean(
    val `data`: DataBean
) {
    data class DataBean(
        val privacyPolicy: String?,
        val appProblems: List<InfoData>,
        val appUses: List<InfoData>,
        val officialLink: String?,
        val userAgreement: String?
    )
}
