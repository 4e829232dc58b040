/*
 * Holds one enumeration entry as a string value paired with its key.
 */
package com.pelralia.thesuns.mqtt.model.standardization

data class StdEnumBean(
    val value: String,
    val key: String,
)
