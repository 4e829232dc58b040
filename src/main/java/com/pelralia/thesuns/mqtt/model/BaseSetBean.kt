/*
 * Open base giving subclasses a cmd that defaults to set.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

open class BaseSetBean(

    val cmd: String = "set",

    ):Serializable
