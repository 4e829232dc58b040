/*
 * Groups the Android resource ids that style one product's screens: pictures, colours and strings.
 * Each field carries its resource annotation so lint flags an id of the wrong kind.
 */
package com.pelralia.thesuns.mvp.model.bean

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The first eight ids must always be given; the twelve from backPic on default to 0, which Android
 * never assigns to a resource, so 0 marks an unset image or colour.
 */
data class ImageInfoBean(
                         @DrawableRes val topicPic:Int,
                         @DrawableRes val phonePic:Int,
                         @DrawableRes val producePic:Int,
                         @ColorRes val titleInfoColor:Int,
                         @StringRes val productName:Int,
                         @StringRes val connectInfo:Int,
                         @DrawableRes val wifiPic:Int,
                         @StringRes val productId:Int,
                         @DrawableRes val backPic:Int = 0,
                         @DrawableRes val wifiIcon:Int = 0,
                         @DrawableRes val closePic:Int = 0,
                         @DrawableRes val eyeClosePic:Int = 0,
                         @DrawableRes val eyeOpenPic:Int = 0,
                         @DrawableRes val btnStyle:Int = 0,
                         @DrawableRes val failedPic:Int = 0,
                         @DrawableRes val successPic:Int = 0,
                         @DrawableRes val ringBg:Int = 0,
                         @ColorRes val btnColor:Int = 0,
                         @DrawableRes val rightPic:Int = 0,
                         @DrawableRes val phoneInfoPic:Int = 0)
