/*
 * Shows a stream error on an ImageView2 with an empty message. It passes an ApiException's code,
 * or -1 for any other error.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.ImageView2
import io.reactivex.functions.Consumer

class ErrorToastConsumer(val view: ImageView2): Consumer<Throwable>{

    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        if(t is ApiException){
            view.showError("", t.code)
        }else{
            view.showError("", -1)
        }
    }
}
