/*
 * Extends SmsCodeRepo without additions, so it only offers the inherited checkCode.
 */
package app.data.store

class JsonRequestRepo : SmsCodeRepo() {

}
