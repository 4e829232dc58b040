/*
 * An MvpView taking one text string and a mutable list of strings.
 */
package app.view.standard

import app.mvp.MvpView

interface StdTextListView : MvpView {
    fun showStdText(text: String)
    fun showStringList(list: MutableList<String>)
}
