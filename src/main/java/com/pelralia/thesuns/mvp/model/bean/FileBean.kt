/*
 * Result record holding a success flag, a file name and a numeric code.
 */
package com.pelralia.thesuns.mvp.model.bean

data class FileBean(
    val success: Boolean,
    val fileName: String,
    val code: Int
)
