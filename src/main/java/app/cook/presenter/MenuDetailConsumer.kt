/*
 * Parses a raw menu detail response for the presenter's view. The body is read once as text and
 * checked as a CodeBean, and only on success is it parsed again as a SingleMenuDetailBean.
 */
package app.cook.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class MenuDetailConsumer<T>(
    private val presenter: SingleCookPresenter) :Consumer<T>{

    override fun accept(t: T) {
        val body = t as ResponseBody
        val view = presenter.view
        if(view !=null){
            view.hideLoading()
            val gson = Gson()
            // string() consumes the body, so the text is kept here and parsed twice rather than
            // reading the stream again.
            val codeStr = body.string()
            val code = gson.fromJson(codeStr, CodeBean::class.java)
            if(code.success){
                val model = gson.fromJson(codeStr,SingleMenuDetailBean::class.java)
                view.showSingleMenuDetail(model,codeStr)
            }else{
                view.showError("",code.code)
            }
        }else{
            // With no view attached, the body is closed unread.
            body.close()
        }
    }
}
