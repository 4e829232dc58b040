/*
 * Describes a request whose cmd defaults to "bind" and whose params carry only a username.
 */
package com.pelralia.thesuns.mqtt.model

data class AddDeviceBean(val cmd: String = "bind", val params: ParamsBean) {
    data class ParamsBean(val username: String)
}
