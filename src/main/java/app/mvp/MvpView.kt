package app.mvp

/**
 * Callbacks every view must handle for errors carrying a code; empty data and the start and end
 * of loading do nothing unless the view overrides them.
 */
interface MvpView{
    fun showLoading() {}
    fun showEmpty() {}
    fun showError(msg :String,returnErrorCode: Int)
    fun hideLoading() {}
}
