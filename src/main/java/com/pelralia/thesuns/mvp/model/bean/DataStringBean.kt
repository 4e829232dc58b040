/*
 * Wraps one nullable string, so a missing value stays null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DataStringBean(val data:String?)
