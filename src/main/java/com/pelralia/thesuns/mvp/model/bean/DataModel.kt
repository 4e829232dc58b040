/*
 * Holds a response with a nullable code, success and error flags defaulting to null, and optional
 * nested check data.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DataModel(val repCode: String?, var success: Boolean? = null,var error: Boolean? = null, val repData: CheckModel?) {
    data class CheckModel(val captchaType: String, val token: String, val captchaVerification: String, val clientUid:String,
                          val result: Boolean, val opAdmin: Boolean)
}
