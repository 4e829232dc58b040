package app.presenter

import app.exception.ErrorUtils

class ShowErrorConsumer2<T>(val mPresenter: HomePresenter) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        mPresenter.view?.apply {
            hideLoading()
            // The message and code both come from ErrorUtils, which is read just after
            // getErrorMessage(t) is called.
            showError(ErrorUtils.getErrorMessage(t), ErrorUtils.errorCode)
        }
    }

}
