/*
 * Holds one step's number, text description, and audio and image strings.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdOtherSteps(
    var stepsStep: Int,
    var stepDescribe: String,
    var stepAudio: String,
    var stepImage: String
)
