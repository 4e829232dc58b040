package app.presenter

import app.mvp.BasePresenter
import com.pelralia.thesuns.mvp.model.WebInfoModel
import app.view.WebInfoView
import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class WebInfoPresenter : BasePresenter<WebInfoView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<WebInfoModel>() with singleton { WebInfoModel() }
    }

    private val mModel by instance<WebInfoModel>()

    /**
     * 获取课程数据
     */
    fun loadCourses() {
        // The subscription is registered so the presenter can dispose it; errors are swallowed by
        // the empty consumer below.
        addDisposable(
            mModel.getCourse("","3",2.toString())
                .subscribe(
                    Consumer {
                        // A null or empty course list still stores an empty list, replacing any
                        // earlier entries.
                        val courseData = it.data
                        val infoDataList = arrayListOf<InfoData>()
                        if (courseData != null) {
                            if (courseData.isNotEmpty()) {
                                for (item in courseData) {
                                    infoDataList.add(InfoData(item.title, item.url))
                                }
                            }
                        }
                        // Results go to the shared UserInfo store, not to the view.
                        UserInfo.appUses = infoDataList
                    },
                    Consumer {
                    }
                )
        )
    }

}
