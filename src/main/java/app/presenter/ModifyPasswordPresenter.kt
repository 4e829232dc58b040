/*
 * Presenter that sends the old and new password through ModifyPasswordModel. Success is routed to
 * CodeResultConsumer3 and failure to ReportErrorConsumer2.
 */
package app.presenter

import app.view.CodeDetailView
import app.mvp.BasePresenter
import com.pelralia.thesuns.mvp.model.ModifyPasswordModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class ModifyPasswordPresenter : BasePresenter<CodeDetailView>() {
    override val kodein: Kodein = Kodein.lazy {
        // A provider builds a new model on each lookup.
        bind<ModifyPasswordModel>() with provider { ModifyPasswordModel() }
    }
    private val mModifyModel: ModifyPasswordModel by instance()

    /**
     * The result comes back through showCodeDetail.
     */
    fun modifyPassword(oldPassword: String, newPassword: String) {
        // The view shows its empty state before the request is sent.
        view?.showEmpty()
        // The subscription goes to addDisposable.
        addDisposable(mModifyModel.modifyPassword(oldPassword, newPassword)
            .subscribe(CodeResultConsumer3(this), ReportErrorConsumer2(this)))
    }
}
