/*
 * Request result: success flag, code defaulting to -1, and nullable data.
 */
package com.pelralia.thesuns.mvp.model.bean

data class IdCodeBean(val success:Boolean,var code:Int = -1,var data:String?) {
}
