/*
 * An MvpView whose only callback passes a Boolean power flag.
 */
package app.view.cook

import app.mvp.MvpView

interface PowerView : MvpView {
    fun setPowerFlag(flag: Boolean)
}
