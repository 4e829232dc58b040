package app.presenter

import app.exception.ErrorUtils

class ReportErrorConsumer2<T>(val mPresenter : ModifyPasswordPresenter) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        mPresenter.view?.apply {
            hideLoading()
            // Uses the same ErrorUtils order: errorMessage(t) is called first, then errorCode is
            // read.
            showError(ErrorUtils.errorMessage(t), returnErrorCode = ErrorUtils.errorCode)
        }
    }

}
