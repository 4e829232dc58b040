/*
 * Reports a failed id-based property request to the view, with the ApiException code or -1 for any
 * other error.
 */
package app.presenter

import app.module.choose.ApiException
import app.mvp.MvpView
import io.reactivex.functions.Consumer

class IdPropertyErrorHandler<T>
	(
	private val view: MvpView)
	: Consumer<T> {
	override fun accept(t: T) {
		if (t is ApiException){
			view.showError("",t.code)
		}else{
			view.showError("",-1)
		}
	}
}
