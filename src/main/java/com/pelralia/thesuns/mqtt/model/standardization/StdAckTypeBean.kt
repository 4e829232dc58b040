/*
 * Lists three acknowledgement outcomes, each built with a short string label.
 */
package com.pelralia.thesuns.mqtt.model.standardization

enum class StdAckTypeBean(value: String) {
    ACK("ack"),
    IGNORE("ignore"),
    NOT_SUPPORT("notSupport"),
}
