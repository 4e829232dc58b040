package com.pelralia.thesuns.mvp.model.bean

/**
 * The picture of a slider captcha (captcha/get): the background with a gap and the missing piece
 * as Base64 images, the captcha's token, and the key the dropped position is encrypted with
 * (empty when it is sent in clear).
 */
data class RepModel(
    val originalImageBase64: String?,
    val jigsawImageBase64: String?,
    val token: String?,
    val secretKey: String?
)
