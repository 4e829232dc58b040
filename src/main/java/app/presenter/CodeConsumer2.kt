/*
 * When a CodeBean arrives, it hides loading and calls setTimerFlag(true, 0); the bean's contents
 * are never read.
 */
package app.presenter

import app.view.TimerView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

internal class CodeConsumer2(private val view: TimerView): Consumer<CodeBean> {

    override fun accept(responseBean: CodeBean?) {
        view.hideLoading()
        view.setTimerFlag(true, 0)
    }

}
