/*
 * Unchecked exception carrying the numeric error code from a failed API response.
 */
package app.module.choose

class ApiException(message:String, val code:Int): RuntimeException(){

}
