package com.pelralia.thesuns.mvp.model.bean

/**
 *Describe: 滑块验证返回
 */

data class CaptchaGetIt(

    val data: SysDataModel

)
