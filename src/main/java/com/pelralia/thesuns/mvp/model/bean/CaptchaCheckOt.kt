package com.pelralia.thesuns.mvp.model.bean

/**
 *Describe:check
 */

class CaptchaCheckOt(
    val captchaType: String,
    val pointJson: String,
    val token: String
)
