/*
 * Success and failure callbacks for the MQTT connect attempts below.
 */
package app.mqtt

interface ActionListener {
    /**
     * 执行成功
     */
    fun onSuccess()

    /**
     * 执行失败
     */
    fun onError(error: Throwable)
}
