/*
 * Factory for a new IoMainTransformer that lets compose infer the element type from context.
 */
package app.rx2

/**创建在io线程订阅、在主线程观察的Transformer*/
fun <T> createIoMainTransformer():IoMainTransformer<T>{
    return IoMainTransformer()
}
