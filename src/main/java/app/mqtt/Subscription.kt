/*
 * One topic and its listeners, in the order they registered.
 */
package app.mqtt

/**
 * 订阅类
 */
class Subscription(val topic: String) {
    val listeners = mutableListOf<MessageListener>()
}
