/*
 * Sends a feedback form to the server and reports the result to a CodeView. The presenter binds
 * its own FileRepository in a lazy container. submitFeedback packs the fields into a string map
 * and runs the request through the io-to-main scheduler pair. Success shows the returned code and
 * failure shows an error message.
 */
package app.presenter

import app.data.store.FileRepository
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.CodeView
import app.exception.ErrorUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class FeedBackPresenter : BasePresenter<CodeView>(){
    override val kodein: Kodein = Kodein.lazy {
        bind<FileRepository>() with singleton { FileRepository() }
    }
    /**
     * LocalMediaMapper reads this field to upload picked images.
     */
    val model by instance<FileRepository>()

    fun submitFeedback(type: String, content: String, imageName: String, contact: String){
        val m = hashMapOf<String, String>()
        m["type"] = type
        m["content"] = content
        m["imageName"] = imageName
        m["contact"] = contact
        m["brand"] = 2.toString()

        addDisposable(model.normalService.feedBack(m)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                        {
                            // With no view attached the result is dropped, but the subscription
                            // still completes.
                            view?.apply {
                                hideLoading()
                                showCode(it)
                            }
                        },
                        {
                            view?.apply {
                                hideLoading()
                                showError(ErrorUtils.getErrorMessage(it), ErrorUtils.errorCode)
                            }
                        }
                )
        )

    }
}
