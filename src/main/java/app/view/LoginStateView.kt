/*
 * Login-state callbacks for success, account and password errors, account setup, failure and SMS
 * sending, each with a message; it is also a BaseDeviceView.
 */
package app.view

/**
 * Des:                                  登录view
 */
interface LoginStateView: BaseDeviceView{
    fun onLoginSuccess2(msg: String, state: String)
    fun setLoginFlag(msg: String, flag: Boolean)
    fun onAccountError(msg: String)
    fun onPasswordError(msg: String)
    fun onAccountSet(msg: String, state: String)
    fun onLoginFailed(msg: String)
    fun onSmsSent(msg: String)
}
