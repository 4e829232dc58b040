package app.mqtt

/**
 * 订阅仓库
 */
object SubscriptionRegistry {
    val subscriptions = hashMapOf<String, Subscription>()

    /** Registers the observer for the topic, once. */
    fun addObserver(topic: String, observer: MessageListener) {
        val subscription = subscriptions.getOrPut(topic) { Subscription(topic) }
        if (!subscription.listeners.contains(observer)) {
            subscription.listeners.add(observer)
        }
    }

    /** Hands every registered topic to the block (for subscribing them all again after a connect). */
    fun withTopics(block: (Array<String>) -> Unit) {
        block(subscriptions.keys.toTypedArray())
    }

    /** Drops every topic of the device (a segment equal to its mac), at the broker too. */
    fun unsubscribeByMac(mac: String) {
        val topics = subscriptions.keys.filter { it.split("/").contains(mac) }
        for (topic in topics) {
            MqttManager.instance?.unsubscribe2(topic) ?: subscriptions.remove(topic)
        }
    }
}
