package app.mqtt

/**
 * 订阅仓库
 */
object SubscriptionRegistry {
    val subscriptions = hashMapOf<String, Subscription>()
}
