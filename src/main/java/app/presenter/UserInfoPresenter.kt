package app.presenter

import app.data.store.UserInfoRepository
import app.view.TemperatureView
import app.mvp.BasePresenter
import com.luck.picture.lib.entity.LocalMedia
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.FileBean
import io.reactivex.Observable
import java.io.File
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Profile requests (nickname, avatar) over a lazily created singleton UserInfoRepository, which
 * callers also reach through the model property.
 */
class UserInfoPresenter : BasePresenter<TemperatureView>() {
    override val kodein: Kodein = Kodein.lazy {
        bind<UserInfoRepository>() with singleton { UserInfoRepository() }
    }

    val model : UserInfoRepository by instance()

    /**
     * Updates the nickname; the answer comes back through setTemperatureRange with type 1.
     */
    fun updateNickName(nickName: String) {
        view?.showEmpty()
        addDisposable(model.setUserInfo("nickName", nickName).subscribe(CodeResultConsumer4(this, 1), UserInfoErrorConsumer(this)))
    }

    /**
     * Uploads the picked avatar's compressed file in place of the old image, then stores its name
     * in the account; the answer comes back through setTemperatureRange with type 0.
     */
    fun uploadHeadImage(media: LocalMedia, oldImageName: String) {
        view?.showEmpty()
        val file = File(media.compressPath)
        addDisposable(model.uploadFile(file, file.name, oldImageName)
            .flatMap(ImageUploadMapper<FileBean, Observable<CodeBean>>(this))
            .subscribe(CodeConsumer4(this), ShowErrorConsumer4(this)))
    }
}
