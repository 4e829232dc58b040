package app.mvp

/**
 * Callbacks every view must handle for empty data, errors carrying a code, and end of loading.
 */
interface MvpView{
    fun showEmpty()
    fun showError(msg :String,code: Int)
    fun hideLoading()
}
