/*
 * Hands a loaded next-menu result to the timer setting view, hiding its loading indicator first.
 */
package app.cook.presenter

import app.view.cook.TimerSettingView
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import io.reactivex.functions.Consumer

class NextMenuConsumer2(
  private val timerSettingView: TimerSettingView
) : Consumer<NextMenuInfoBean> {

  override fun accept(nextMenuInfo: NextMenuInfoBean) {
    timerSettingView.hideLoading()
    timerSettingView.showNextMenu(nextMenuInfo)
  }
}
