/*
 * An MvpView whose only callback receives one CourseBean to display.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean

interface CourseView : MvpView {
    fun showCourse(courseBean: CourseBean)
}
