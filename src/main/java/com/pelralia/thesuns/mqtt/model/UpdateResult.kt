/*
 * Pairs a command and its Params with an integer result code.
 */
package com.pelralia.thesuns.mqtt.model

/**
 * Only result is a var, so it can change after the object is built.
 */
data class UpdateResult(val cmd: String, val params: Params, var result: Int)
