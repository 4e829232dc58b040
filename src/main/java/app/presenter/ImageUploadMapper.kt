/*
 * Works as the mapping step of an Rx chain after an image upload, turning a FileBean into the
 * account update that records the new image.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.TemperatureView
import com.pelralia.thesuns.mvp.model.bean.FileBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Function

/**
 * Stores the uploaded image name in the account, or reports the failed upload and throws.
 */
class ImageUploadMapper<T, R> internal constructor(private val presenter: UserInfoPresenter) : Function<T, R> {
    override fun apply(t: T): R {
        val fileBean = t as FileBean
        if (fileBean.success) {
            UserInfo.image = fileBean.fileName
            // The upload's file name is cached before setUserInfo is called, and its result is
            // cast unchecked to R.
            return presenter.model.setUserInfo("imageName", fileBean.fileName) as R
        } else {
            val view = presenter.view as TemperatureView?
            if (view != null) {
                view!!.hideLoading()
                val message = fileBean.code
                // On failure the view gets the file's code through setTemperatureRange with 0, and
                // the throw then sends the chain to its error path.
                view!!.setTemperatureRange(message, 0)
            }
            throw ApiException("上传图片失败", fileBean.code)
        }
    }
}
