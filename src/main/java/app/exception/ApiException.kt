/*
 * Unchecked exception that wraps either a cause with a numeric code, or a message string as its
 * cause.
 */
package app.exception

class ApiException:RuntimeException{
    private var code:Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message:String):super(Throwable(message))
}
