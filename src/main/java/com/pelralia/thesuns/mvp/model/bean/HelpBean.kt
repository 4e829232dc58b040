/*
 * Help entry with a nullable name, plus drawable id and image name defaults.
 */
package com.pelralia.thesuns.mvp.model.bean

data class HelpBean(val name:String?,var drawableId:Int = 0,var imageName:String = "") {
}
