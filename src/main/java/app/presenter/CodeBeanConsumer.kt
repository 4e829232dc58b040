/*
 * Success consumer that casts each item to CodeBean, then hides loading and reports cleared
 * timers.
 */
package app.presenter

import app.view.TimerListView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeBeanConsumer<T>(private val view: TimerListView) : Consumer<T>{
    override fun accept(data: T) {
        val codeBean = data as CodeBean
        view.hideLoading()
        view.onTimerCleared()
    }
}
