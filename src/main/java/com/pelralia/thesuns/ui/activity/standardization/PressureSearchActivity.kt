/*
 * Runs a search screen: an empty text field lists saved search history, while typed text lists
 * name suggestions, and both lists share one RecyclerView adapter beside a fragment container for
 * results. The presenter answers through the SingleNameView callbacks, which refill the adapter or
 * switch to the results container. showSearchLayout swaps between the keyword area and the results
 * area, and EndModel updates force the results view. One click listener reads the field's text to
 * decide whether a tapped row opens a detail screen or reruns a history keyword. EventBus events
 * are received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ext.textString as inputText
import app.common.ext.setVisible
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.cook.SingleNameView
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.SingleNameBean
import app.cook.presenter.SearchHistoryPresenter
import com.pelralia.thesuns.ui.adapter.HistoryListAdapter
import com.pelralia.thesuns.ui.fragment.standradization.StdMenuListFragment
import com.pelralia.thesuns.utils.StatusBarHelper
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.byteam.superadapter.OnItemClickListener
import kotlin.properties.Delegates

class PressureSearchActivity : BaseActivity(), SingleNameView {

    /**
     * Presenter, adapter and layout manager are singletons within this lazily built container; the
     * view models use providers, but ViewModelProviders returns the same instance scoped to this
     * activity on each lookup.
     */
    override val kodein by Kodein.lazy {
        bind<SearchHistoryPresenter>() with singleton { SearchHistoryPresenter(this@PressureSearchActivity) }
        bind<HistoryListAdapter>() with singleton {
            HistoryListAdapter(this@PressureSearchActivity, ArrayList<String>(), R.layout.item_search_history_layout)
        }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@PressureSearchActivity, LinearLayoutManager.VERTICAL, false) }
        bind<GetDataModel>() with provider { ViewModelProviders.of(this@PressureSearchActivity).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(this@PressureSearchActivity).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(this@PressureSearchActivity).get(ChooseMenuModel::class.java) }
    }

    private val mPresenter: SearchHistoryPresenter by instance()
    private val mHistoryAdapter: HistoryListAdapter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    /**
     * Reading this before showSingleName has assigned it throws IllegalStateException.
     */
    private var mNameList:List<SingleNameBean.DatasBean> by Delegates.notNull()
    private var currentKeyword = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        mPresenter.attachView(this)
        StatusBarHelper.setup(this)
        // On the keyboard's search action, the typed keyword is kept and stored through
        // addHistory, or a toast asks for input when it is empty; returning false leaves the
        // default action handling in place.
        searchView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchView, this@PressureSearchActivity)
                    currentKeyword = searchView.inputText()
                    if (currentKeyword.isNullOrEmpty()) {
                        this@PressureSearchActivity.showToast(R.string.input_key_words)
                    } else {
                        mPresenter.addHistory(currentKeyword)
                    }
                }
                return false
            }
        })
        mBackIv.setOnClickListener {
            finish()
        }

        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The search icon shows only while the field is empty, so typing "ab" (length 2)
                // hides it.
                searchIv.setVisible((s?.length ?: 0) <= 0)
                // Any text first clears the shown list; suggestions are requested only while the
                // field has focus, so text changes without focus just leave the list empty.
                if ((s?.length ?: 0) > 0) {
                    mHistoryAdapter.items.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    if (searchView.isFocused) {
                        searchOtherNames(s.toString())
                    }
                } else {
                    // Empty text returns to the keyword area and reloads history.
                    showSearchLayout(false)
                    mPresenter.loadHistory()
                }
            }

        })
        // Regaining focus refreshes the list for the current text using the same two branches as
        // onTextChanged.
        searchView.setmFocusListener { hasFocus ->
            if (hasFocus) {
                val key = searchView.inputText()
                if (key.isNotEmpty()) {
                    searchOtherNames(key)
                } else {
                    showSearchLayout(false)
                    mPresenter.loadHistory()
                }
            }
        }
        // The fragment is added only when the container is empty, so a recreated activity does not
        // stack a second copy over the restored one.
        if (supportFragmentManager.findFragmentById(R.id.searchLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.searchLayout, StdMenuListFragment()).commit()
        }
        // The emitted value is ignored; any update hides the keyboard, drops focus and shows the
        // results container.
        endModel.data.observe(this, Observer<Int> { ends ->
            hideKeyboard(searchView, this)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            showSearchLayout(true)
        })
        // Initial focus fires the focus listener, which with an empty field loads history.
        searchView.requestFocus()
    }

    override fun onRetry() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun initData() {
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        // Placeholder listener; showNameList and showSingleName replace it with itemClickListener
        // once data arrives.
        mHistoryAdapter.setOnItemClickListener { _, _, _ -> }

        tv_cancel.setOnClickListener { finish() }
    }

    /**
     * The keyword area stays visible while the presenter looks up names for the key.
     */
    private fun searchOtherNames(key: String) {
        showSearchLayout(false)
        mPresenter.searchOtherName(key)
    }

    /**
     * The two areas are exclusive: true shows the results container and hides the keyword list,
     * false does the reverse.
     */
    fun showSearchLayout(show: Boolean) {
        keyLayout.setVisible(!show)
        searchLayout.setVisible(show)
    }

    /**
     * Wraps the name in a MenuBean with empty second and third fields before publishing it through
     * GetDataModel.
     */
    override fun showName(name: String) {
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        showSearchLayout(true)
    }

    /**
     * History results replace the adapter contents and attach the shared click listener.
     */
    override fun showNameList(list: MutableList<String>) {
        mHistoryAdapter.run {
            items.clear()
            items = list
            notifyDataSetChanged()
            setOnItemClickListener(itemClickListener)
        }
    }

    /**
     * Beans are kept in mNameList and their names copied in the same order, so adapter position 2
     * maps to mNameList[2] when a suggestion is tapped.
     */
    override fun showSingleName(result: SingleNameBean) {
        mNameList = result.data
        val list = ArrayList<String>()
        result.data.forEach {
            list.add(it.name)
        }
        mHistoryAdapter.run {
            items.clear()
            items = list
            notifyDataSetChanged()
            setOnItemClickListener(itemClickListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Non-empty field text means the adapter holds suggestions, so the position indexes mNameList
     * and its menuId, id and name (null becomes "") go to the detail screen; otherwise the row is
     * a history keyword that is stored again and put into the field, which fires onTextChanged
     * and, if focused, a suggestion search.
     */
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(v: View?, itemViewType: Int, position: Int) {
            if (searchView.inputText().isNotEmpty()) {
                val list = mNameList[position]
                val intent = Intent(this@PressureSearchActivity, StdCookDetailActivity2::class.java)
                intent.putExtra("detail_id", list.menuId)
                intent.putExtra("id", list.id)
                intent.putExtra("name", list.name?:"")
                startActivity(intent)
            } else {
                val key = mHistoryAdapter.items[position]
                mPresenter.addHistory(key)
                searchView.setText(key)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registration here and unregistration in onStop keep event delivery to the visible
        // period.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The dialog text is built from the event by buildUpdateMessage.
        val dialog = RemindDialog(this, buildUpdateMessage(event))
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each non-empty list produces its own toast, so both can appear; a successList of
        // ["a","b"] shows "a,b" followed by the download_success string.
        if (event.successList.isNotEmpty()) {
            this.showToast(content = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty())
            this.showToast(content = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
    }
}
