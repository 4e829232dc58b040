package com.pelralia.thesuns.mvp.model.bean

/**
 *Describe:获取验证码请求体
 */


class CaptchaGetOt(
    val captchaType: String
)
