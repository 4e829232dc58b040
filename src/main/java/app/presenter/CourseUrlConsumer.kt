/*
 * Receives a course response as an RxJava consumer, hides the view's loading indicator and, when
 * the response has at least one entry, assigns the first entry's url to a Preference-delegated
 * property; an empty data list assigns nothing.
 */
package app.presenter

import app.device.util.Preference
import app.view.DeviceListView
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean

class CourseUrlConsumer<T> constructor(
        private val view: DeviceListView,
        presenter: AddDevicePresenter3,
        private val key: String,
        private val type: String,
        url: String
) :
        io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        val cb = t as CourseBean
        view.hideLoading()
        // the course url is cached under key + type
        var courseUrl by
        Preference(key + type, "")
        if (cb.data.isNotEmpty()) {
            courseUrl = cb.data[0].url
        }
    }
}
