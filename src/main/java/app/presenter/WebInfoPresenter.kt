/*
 * Loads course lists through a CourseLoader from this presenter's own Kodein container and stores
 * them in shared UserInfo fields. loadCourses fills UserInfo.appUses. getSinglePrivacy fills
 * UserInfo.appProblems through AppProblemsLoader, then builds bean from that list. Both requests
 * have empty error handlers, so a failed load leaves the earlier shared values in place.
 */
package app.presenter

import app.mvp.BasePresenter
import app.data.store.CourseLoader
import app.view.WebInfoView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class WebInfoPresenter : BasePresenter<WebInfoView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<CourseLoader>() with singleton { CourseLoader() }
    }

    private val mModel by instance<CourseLoader>()

    /**
     * 获取课程数据
     */
    fun loadCourses() {
        // The request arguments are fixed: an empty product id, type "3" and brand "2".
        addDisposable(
            mModel.getCourse("","3",2.toString())
                .subscribe(
                    Consumer {
                        val courseData = it.data
                        val infoDataList = arrayListOf<InfoData>()
                        // A null or empty data list still replaces appUses, with an empty list.
                        if (courseData != null) {
                            if (courseData.isNotEmpty()) {
                                for (item in courseData) {
                                    infoDataList.add(InfoData(item.title, item.url))
                                }
                            }
                        }
                        UserInfo.appUses = infoDataList
                    },
                    Consumer {
                    }
                )
        )
    }

    /** The app FAQ as InfoListActivity shows it; null until getSinglePrivacy has loaded it. */
    var bean: InfoBean? = null

    /**
     * Loads the FAQ courses (type "4"), keeps them in UserInfo.appProblems and as [bean]; errors
     * leave [bean] as it was.
     */
    fun getSinglePrivacy(productId: String, type: String, brand: String) {
        addDisposable(
            mModel.getCourse(productId, type, brand)
                .subscribe(
                    Consumer {
                        AppProblemsLoader.accept(it)
                        // Reads the list that AppProblemsLoader has just stored, so it must run
                        // after accept. Each InfoData key/value pair becomes an InfoDataBean with
                        // true as its third argument.
                        val rows = UserInfo.appProblems.mapTo(ArrayList()) { d -> InfoBean.InfoDataBean(d.key, d.value, true) }
                        // The title is the app_problem string resource, read through the
                        // application context.
                        bean = InfoBean(MyApplication.context.getString(R.string.app_problem), rows)
                    },
                    Consumer {
                    }
                )
        )
    }
}
