/*
 * Ends a request answered with a CodeBean: it hides loading, then passes the bean's success flag
 * to setEmptyState.
 */
package app.cook.presenter

import app.view.cook.MenuListView2
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

// 自定义烹饪完成数据保存
class CustomCookResultConsumer<T>(private val view: MenuListView2) : Consumer<CodeBean> {
    override fun accept(t: CodeBean) {
        view.hideLoading()
        view.setEmptyState(t.success)
    }
}
