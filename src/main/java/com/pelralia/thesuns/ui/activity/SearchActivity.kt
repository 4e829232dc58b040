/*
 * Runs a search screen where typing in the box clears the shared list and, while the box has
 * focus, asks the presenter for matching names, and an empty box brings back the history list
 * instead. The presenter answers through the NameView callbacks, which refill the one history
 * adapter with either history strings or search result names and install the item click listener.
 * A tapped row opens a detail screen when the box has text; otherwise the tapped history entry is
 * recorded again and put in the box. An EndModel update swaps the key layout for the fragment
 * container, and EventBus events received between onStart and onStop show download toasts and a
 * reminder dialog.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.ClearEditText
import com.pelralia.thesuns.common.dialog.RemindDialog
import app.common.ext.textString as getTextString
import app.common.ext.setVisible
import app.common.ext.showToast
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.NameBean
import app.presenter.SearchPresenter
import app.view.NameView
import com.pelralia.thesuns.ui.adapter.HistoryListAdapter
import com.pelralia.thesuns.ui.fragment.MenuListFragment
import com.pelralia.thesuns.utils.StatusBarHelper

import kotlin.properties.Delegates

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

class SearchActivity : BaseActivity(), NameView {

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun onRetry() {
    }

    /**
     * The presenter, adapter and layout manager are singletons within this Kodein, so every
     * delegate below resolves to the same object. The view model bindings use provider, but
     * ViewModelProviders still returns the one instance scoped to this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SearchPresenter>() with singleton {
            SearchPresenter(this@SearchActivity)
        }
        bind<HistoryListAdapter>() with singleton {
            // The adapter starts with an empty list, which the NameView callbacks later replace.
            HistoryListAdapter(this@SearchActivity, arrayListOf<String>(), R.layout.item_search_history_layout)
        }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<GetDataModel>() with provider {
            ViewModelProviders.of(this@SearchActivity)[GetDataModel::class.java]
        }
        bind<EndModel>() with provider {
            ViewModelProviders.of(this@SearchActivity)[EndModel::class.java]
        }
        bind<ChooseMenuModel>() with provider {
            ViewModelProviders.of(this@SearchActivity)[ChooseMenuModel::class.java]
        }
    }

    private val mPresenter by instance<SearchPresenter>()
    private val mHistoryAdapter by instance<HistoryListAdapter>()
    private val layoutManager by instance<LinearLayoutManager>()
    private val dataModel by instance<GetDataModel>()
    private val idsModel by instance<ChooseMenuModel>()
    private val endModel by instance<EndModel>()

    private var keyword: String = ""
    /**
     * This holds the search results in the same order as the adapter rows, so a row position
     * indexes it directly. Reading it before showName assigns it throws IllegalStateException.
     */
    private var mNameList by Delegates.notNull<List<NameBean.DatasBean>>()

    override fun initView() {
        mPresenter.attachView(this)

        StatusBarHelper.setup(this);


        // Returning false lets the editor still run its default handling of the action. An empty
        // box only shows a toast; any other text is passed to addHistory.
        searchView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchView, this)
                keyword = searchView.getTextString()
                when {
                    keyword.isEmpty() -> showToast(R.string.input_key_words)
                    else -> mPresenter.addHistory(keyword)
                }
            }
            false
        }
        mBackIv.setOnClickListener {
            finish()
        }
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The search icon shows only while the box is empty, so typing "egg" (length 3)
                // hides it.
                searchIv.setVisible((s?.length ?: 0) <= 0)
                if ((s?.length ?: 0) > 0) {
                    //重置数据
                    mHistoryAdapter.names.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    //有焦点才允许服务
                    if (searchView.isFocused) {
                        searchNames(s.toString())
                    }

                } else {
                    //隐藏控件
                    showSearchLayout(false)
                    //重置数据
                    mPresenter.loadHistory()
                }
            }
        })
        searchView.mFocusListener = object : ClearEditText.OnFocusListener {
            // When the box regains focus with text, the search runs again, so the results come
            // back when the user returns to the box.
            override fun onFocus(hasFocus: Boolean) {
                if (hasFocus) {
                    //有焦点
                    val value = searchView.getTextString()
                    if (value.isNotEmpty()) {
                        searchNames(value)
                    } else {
                        showSearchLayout(false)
                        mPresenter.loadHistory()
                    }
                }
            }

        }


        // The check stops a second MenuListFragment being added when the activity is recreated and
        // the fragment manager has already restored the old one.
        if (supportFragmentManager.findFragmentById(R.id.searchLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.searchLayout, MenuListFragment()).commit()
        }
        // Any EndModel update moves focus out of the box and switches from the key list to the
        // fragment container.
        endModel.data.observe(this, androidx.lifecycle.Observer {
            hideKeyboard(searchView, this)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            showSearchLayout(true)

        })
        searchView.requestFocus()

    }

    /**
     * Clicks do nothing until history or results arrive and showName or showNameList installs
     * itemClickListener.
     */
    private object NoOpItemClickListener : OnItemClickListener {
        override fun onItemClick(view: View, viewType: Int, position: Int) {}
    }

    override fun initData() {
        //历史
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        mHistoryAdapter.setOnItemClickListener(NoOpItemClickListener)
        tv_cancel.setOnClickListener {
            finish()
        }
    }

    /**
     * The key list and the fragment container are never visible together.
     */
    fun showSearchLayout(show: Boolean) {
        keyLayout.setVisible(!show)
        searchLayout.setVisible(show)
    }

    ///////////////////////////////////////NameView/////////////////////////////////

    override fun showNameError(name: String) {
        // The failed name goes to the shared view model with its other two fields empty, and the
        // fragment container is shown in place of the list.
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        showSearchLayout(true)
    }

    override fun showName(result: NameBean) {
        mNameList = result.datas
        // Only the names go to the adapter, and their order matches mNameList, which keeps the
        // positions used by itemClickListener aligned.
        val list = mutableListOf<String>()
        result.datas.forEach {
            list.add(it.name)
        }
        // Clearing first empties the list object the adapter held before it is swapped for the new
        // one.
        mHistoryAdapter.names.clear()
        mHistoryAdapter.names = list
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)

    }

    override fun showNameList(list: MutableList<String>) {
        mHistoryAdapter.names.clear()
        mHistoryAdapter.names = list
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    /**
     * The box text decides what a row means. Non-empty text means the rows are search results:
     * with "egg" typed, tapping row 2 passes mNameList[2].parentId and mNameList[2].id as extras.
     * Empty text means the rows are history strings.
     */
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, viewType: Int, position: Int) {
            if (searchView.getTextString().isNotEmpty()) {
                //有搜索结果，点搜索的item
                val intent = Intent(this@SearchActivity, CookDetailActivity2::class.java)
                intent.putExtra("id", mNameList[position].parentId)
                intent.putExtra("detail_id", mNameList[position].id)
                startActivity(intent)
            } else {
                //历史记录
                val name = mHistoryAdapter.names[position]
                mPresenter.addHistory(name)
                // Setting the text fires onTextChanged, which clears the list and searches for the
                // name if the box is focused.
                searchView.setText(name)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only after the base class has finished its own teardown.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            // The toast joins the names with commas and appends the resource string, so a success
            // list of a and b gives "a,b" followed by the download_success text.
            val str = event.successList.joinToString(",")
            showToast(text = "$str${getString(R.string.download_success)}", duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            val errorStr = event.errorList.joinToString(",")
            showToast(text = "$errorStr${getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The dialog is built here each time an event arrives, so several events show several
        // dialogs.
        val remindDialog = RemindDialog(this,
            buildUpdateMessage(event)
        )
        remindDialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registration here pairs with the unregister in onStop, so events are delivered only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    private fun searchNames(value: String) {
        // The fragment container is hidden before the request, so the result list is visible when
        // the presenter answers.
        showSearchLayout(false)
        //搜索
        mPresenter.searchName(value)
    }

}
