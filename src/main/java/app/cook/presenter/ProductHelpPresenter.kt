/*
 * Loads course content for a CourseView through PlainRepo's service. It routes the result to one
 * of two nested consumers, each of which hides the loading indicator first, then either shows the
 * CourseBean or shows an error code.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.cook.CourseView
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import app.data.store.PlainRepo
import app.util.AppUtils
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ProductHelpPresenter : BasePresenter<CourseView>() {

    /**
     * This container is built eagerly, not with Kodein.lazy.
     */
    override val kodein = Kodein{
        bind<PlainRepo> () with singleton { PlainRepo() }
    }
    private val mModel : PlainRepo by instance()

    fun loadCourse(id: String, type: String, brand: String) {
        // Copying the view into a local lets the null check smart-cast it, and when no view is
        // attached, no request is made.
        val view = view
        if (view != null) {
            AppUtils.composeObservable(mModel.myService.getCourse(id, type, brand))
                    .subscribe(CourseConsumer<CourseBean>(view), CourseErrorConsumer<Throwable>(view))
        }
    }

    /**
     * Both consumers hold the view captured in loadCourse, not the presenter.
     */
    internal class CourseConsumer<T>(private val view: CourseView) : Consumer<Any?> {

        override fun accept(t: Any?) {
            val bean = t as CourseBean
            view.hideLoading()
            view.showCourse(bean)
        }
    }


    internal class CourseErrorConsumer<T>(private val view: CourseView) : Consumer<Any?> {

        override fun accept(t: Any?) {

            val e = t as Throwable
            view.hideLoading()
            var code: Int
            // An ApiException keeps its own code, and any other error becomes -1.
            code = if (e is ApiException) {
                e.code
            } else {
                -1
            }
            view.showError("", code)
        }
    }

}
