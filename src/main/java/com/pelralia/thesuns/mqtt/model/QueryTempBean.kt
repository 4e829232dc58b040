/*
 * Query request whose cmd defaults to queryPro and whose params list property names.
 */
package com.pelralia.thesuns.mqtt.model

data class QueryTempBean (
        val cmd: String = "queryPro",
        val params: ParamsBean
){
        data class ParamsBean(
                val properties: List<String>
        )
}
