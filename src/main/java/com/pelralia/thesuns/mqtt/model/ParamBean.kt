/*
 * Mutable serializable name and value strings, both defaulted, plus a required int type.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

data class ParamBean(
    var name : String = "",
    var value : String = "",
    var type : Int
    ): Serializable
