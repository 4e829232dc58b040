package com.pelralia.thesuns.common

import common.ext.android.toImageUrl

/** Addresses the screens build links from. */
object HttpConfig {
    object Url {
        /** Prefix of a device picture's address; the picture's file name follows it. */
        val DEVICE_IMAGE: String = "".toImageUrl()
    }
}
