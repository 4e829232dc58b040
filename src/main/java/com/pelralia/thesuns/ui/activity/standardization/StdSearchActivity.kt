/*
 * A search screen that shows either a history list or a results area hosted by
 * StdMenuListFragment, and switches between them as the query box changes. Kodein builds the
 * presenter, adapter and layout manager once per activity and hands out ViewModels scoped to this
 * activity. Typing into the focused box publishes the text through GetDataModel and shows the
 * results area. An empty box asks SearchHistoryPresenter for history, which comes back through
 * showStringList. The presenter is attached in initView and detached in onDestroy, and EventBus
 * events arrive only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.ClearEditText
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.standard.StdTextListView
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import app.device.standard.SearchHistoryPresenter
import com.pelralia.thesuns.ui.adapter.HistoryListAdapter
import com.pelralia.thesuns.ui.fragment.standradization.StdMenuListFragment
import com.pelralia.thesuns.utils.StatusBarHelper
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.textString
import kotlinx.android.synthetic.main.activity_std_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.byteam.superadapter.OnItemClickListener

class StdSearchActivity : BaseActivity(), StdTextListView {

    // @formatter:off
    override val kodein by Kodein.lazy {
        // These singletons live in this activity's own lazy Kodein container, so there is one
        // presenter, one adapter and one layout manager per activity instance.
        bind<SearchHistoryPresenter>() with singleton { SearchHistoryPresenter(this@StdSearchActivity) }
        bind<HistoryListAdapter>() with singleton { HistoryListAdapter(this@StdSearchActivity,  mutableListOf(), R.layout.item_search_history_layout) }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@StdSearchActivity, RecyclerView.VERTICAL, false) }
        // A provider runs on each lookup, but ViewModelProviders.of(this) returns the same
        // ViewModel for this activity every time, so everything scoped to this activity shares one
        // GetDataModel, EndModel and ChooseMenuModel.
        bind<GetDataModel>() with provider { ViewModelProviders.of(this@StdSearchActivity).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(this@StdSearchActivity).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(this@StdSearchActivity).get(ChooseMenuModel::class.java) }
    }

    private  val mPresenter: SearchHistoryPresenter by instance()
    private val mHistoryAdapter: HistoryListAdapter by instance()
    private val layoutManager : LinearLayoutManager by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    private val endModel: EndModel by instance()
    // @formatter:on

    private var keyword: String = ""
    /**
     * Read from the "categoryId" intent extra, defaulting to 0 when it is absent, and passed to
     * the fragment as its menuCategory.
     */
    private var categoryId: Int = 0


    override fun getLayoutId() = R.layout.activity_std_search

    override fun initView() {
        mPresenter.attachView(this)
        categoryId = intent.getIntExtra("categoryId", 0)
        StatusBarHelper.setColor(this, resources.getColor(R.color.std_color_background), 1.0F, true)

        // Only the keyboard's search action is handled here. An empty query shows a toast and
        // records nothing; any other query is saved to history.
        searchView.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchView, this)
                keyword = searchView.textString()
                if (keyword.isEmpty()) {
                    showToast(R.string.input_key_words)
                } else {
                    mPresenter.addSearchHistory(keyword)
                }
            }
            // Returning false leaves the action unconsumed, so the widget's default handling still
            // runs afterwards.
            return@OnEditorActionListener false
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
                // Elvis binds tighter than <=, so a null sequence counts as length 0. The icon
                // shows only while the box is empty: for "ab" the check is 2 <= 0, which is false,
                // so the icon is hidden.
                searchIv.setVisible(s?.length ?: 0 <= 0)
                if ((s?.length ?: 0) > 0) {
                    // Any non-empty text drops the history rows at once, whether or not a search
                    // follows.
                    mHistoryAdapter.items.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    // Only typing into the focused box searches; a setText from elsewhere still
                    // clears the list. Typing records no history: a search submitted or picked does.
                    if (searchView.isFocused) {
                        switchSearchMode(false)
                        showStdText(s.toString())
                    }
                } else {
                    // Clearing the box returns to history mode and reloads history; the rows
                    // appear once the presenter calls showStringList.
                    switchSearchMode(false)
                    mPresenter.loadSearchHistory()
                }
            }
        })
        searchView.setmFocusListener(object : ClearEditText.OnFocusListener {
            override fun onFocus(boolean: Boolean) {
                // The condition reads as "gained focus and the box is empty"; gaining focus with
                // text already present leaves the current mode unchanged.
                if (boolean && searchView.textString().isNotEmpty().not()) {
                    switchSearchMode(false)
                    mPresenter.loadSearchHistory()
                }
            }
        })
        // The fragment is configured before it is committed, so menuCategory and hasKeyword are
        // already set when it is attached.
        val fragment =  StdMenuListFragment()
        fragment.apply {
            menuCategory = categoryId
            hasKeyword = true
        }

        // The fragment is set on every initView call; a recreated activity swaps the restored one
        // for this configured instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container,fragment)
            .commit()

        // Each time EndModel publishes, the keyboard is hidden, the box loses focus and the
        // searchLayout side is shown. With focus gone, later setText calls clear the history rows
        // but no longer trigger a search in onTextChanged.
        endModel.data.observe(this, Observer {
            hideKeyboard(searchView,this)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            switchSearchMode(true)
        })

        searchView.requestFocus()
    }

    override fun initData() {
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        // Until history first arrives, taps on rows do nothing; showStringList installs
        // itemClickListener.
        mHistoryAdapter.setOnItemClickListener(NoOpItemClickListener)
        tv_cancel.setOnClickListener {
            finish()
        }
    }

    private object NoOpItemClickListener : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int, itemId: Int) {

        }
    }


    override fun onRetry() {
    }

    /**
     * Picking a history entry saves it to history again and puts its text into the box.
     */
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int, itemId: Int) {
            mHistoryAdapter.items[itemId].let {
                mPresenter.addSearchHistory(it)
                // setText fires onTextChanged, which records no history, so the entry is added
                // here.
                searchView.setText(it)
            }
        }
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    /**
     * Publishes the query as a MenuBean whose other two fields are empty, then switches to
     * searchLayout so observers of GetDataModel can show the results.
     */
    override fun showStdText(name: String) {
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        switchSearchMode(true)
    }


    /**
     * Passing true shows searchLayout and hides keyLayout, and false does the reverse, so the two
     * are never visible together.
     */
    fun switchSearchMode(boolean: Boolean) {
        keyLayout.setVisible(boolean.not())
        searchLayout.setVisible(boolean)
    }

    /**
     * The old items are cleared before the list reference is swapped and the whole list is
     * redrawn. The click listener is set again on every call, replacing the no-op one.
     */
    override fun showStringList(list: MutableList<String>) {
        mHistoryAdapter.items.clear()
        mHistoryAdapter.items = list
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call at the start of initView.
        mPresenter.detachView()
    }

    /**
     * Runs on the main thread. Each non-empty list becomes one toast of comma-joined names
     * followed by the localized success or failure text, so a mixed result shows two toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            showToast(matStr = "${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(matStr ="${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    /**
     * Each MessageEvent opens a new RemindDialog, so several events in a row stack several
     * dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means download and message events are
        // received only while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
