package com.pelralia.thesuns.mqtt.model

/**
 * EventBus event of a recipe download answered by a device (AdHost, MQTT `recipe`): the names of
 * the recipes that failed and of those that succeeded; [error] flags a failed download as a whole.
 */
data class DownloadResult(
        val errorList: ArrayList<String>,
        val successList: ArrayList<String>,
        val error: Boolean = false
)
