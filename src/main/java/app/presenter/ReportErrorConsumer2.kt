package app.presenter

import app.exception.ErrorUtils

class ReportErrorConsumer2<T>(val mPresenter : ModifyPasswordPresenter) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        mPresenter.view?.apply {
            hideLoading()
            // Uses the same ErrorUtils order: getErrorMessage(t) is called first, then errorCode is
            // read.
            showError(ErrorUtils.getErrorMessage(t), returnErrorCode = ErrorUtils.errorCode)
        }
    }

}
