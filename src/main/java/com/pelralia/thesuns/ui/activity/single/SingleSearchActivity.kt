/*
 * A recipe search screen that switches between a keyword area with search history and a result
 * area, driven by the search box. Typing into the box while it has focus clears the shared list
 * and asks the presenter to search by name; emptying the box shows the keyword area again and
 * reloads history. One adapter shows either history strings or matched recipe names, and the
 * shared item listener tells them apart by whether the box holds text. New EndModel data shows the
 * result area, which holds a SingleMenuListFragment added in onResume. EventBus events are
 * received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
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
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.EndModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.SingleNameBean
import com.pelralia.thesuns.ui.adapter.HistoryListAdapter
import com.pelralia.thesuns.ui.fragment.single.SingleMenuListFragment
import app.common.ext.textString as getTextString
import app.common.ext.setVisible as setViewVisible
import app.common.ext.showToast
import app.view.cook.SingleNameView
import app.cook.presenter.SearchHistoryPresenter
import com.pelralia.thesuns.utils.StatusBarHelper
import kotlinx.android.synthetic.main.activity_search.*
import org.byteam.superadapter.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

//搜索菜谱历史记录页面
class SingleSearchActivity : BaseActivity(), SingleNameView {
    //通过Presenter请求网络做数据
    private val mPresenter by instance<SearchHistoryPresenter>()
    //搜索列表数据适配器
    private val mHistoryAdapter by instance<HistoryListAdapter>()

    //搜索历史列表布局管理器
    private val layoutManager by instance<LinearLayoutManager>()
    //点击搜索匹配后的菜谱名列表
    private var mNameList by Delegates.notNull<List<SingleNameBean.DatasBean>>()
    /**
     * The lazy container builds the presenter, adapter and layout manager once for this activity.
     * The view model bindings re-run ViewModelProviders on each lookup, which still returns the
     * same activity-scoped instance each time.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SearchHistoryPresenter>() with singleton { SearchHistoryPresenter(this@SingleSearchActivity) }
        bind<HistoryListAdapter>() with singleton {
            val list = mutableListOf<String>()
            // The adapter starts with an empty list, which showNameList or showSingleName replace
            // later.
            HistoryListAdapter(this@SingleSearchActivity, list, R.layout.item_search_history_layout)
        }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@SingleSearchActivity, RecyclerView.VERTICAL, false) }
        bind<GetDataModel>() with provider { ViewModelProviders.of(this@SingleSearchActivity).get(GetDataModel::class.java) }
        bind<EndModel>() with provider { ViewModelProviders.of(this@SingleSearchActivity).get(EndModel::class.java) }
        bind<ChooseMenuModel>() with provider { ViewModelProviders.of(this@SingleSearchActivity).get(ChooseMenuModel::class.java) }
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    private val endModel by instance<EndModel>()
    //点击搜索匹配后的item监听
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(itemView: View?, itemType: Int, position: Int) {
            // The branch follows the box text, not which list is shown. The position indexes
            // mNameList, which showSingleName fills in the same order as the names it displays.
            if (searchView.getTextString().isNotEmpty()) {
                val intent = Intent(this@SingleSearchActivity, SingleCookDetailActivity::class.java)
                intent.putExtra("id", mNameList[position].menuId)
                intent.putExtra("detail_id", mNameList[position].parentId)
                startActivity(intent)
            } else {
                // A history entry is saved again and written into the box, which fires
                // onTextChanged and, while focused, a name search.
                val data = mHistoryAdapter.data[position]
                mPresenter.addHistory(data)
                searchView.setText(data)
            }
        }
    }
    //切换关键词列表与搜索结果的显示
    fun setSearchMode(searchMode: Boolean) {
        // For example, setSearchMode(true) hides keyLayout and shows searchLayout, and false does
        // the reverse.
        keyLayout.setViewVisible(!searchMode)
        searchLayout.setViewVisible(searchMode)
    }

    /**
     * Holds the last text submitted with the keyboard's search key.
     */
    private var keyword = ""
    private val dataModel by instance<GetDataModel>()
    private val idsModel by instance<ChooseMenuModel>()


    override fun initView() {
        // The view is attached first so presenter callbacks have a target before any search or
        // history load starts.
        mPresenter.attachView(this)
        StatusBarHelper.setTransparent(this)
        searchView.setOnEditorActionListener { textView, i, keyEvent ->
            //点击确认键
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchView, this@SingleSearchActivity)
                keyword = searchView.getTextString()
                // Empty input only shows a hint, and nothing is added to history.
                if (keyword.isEmpty()) {
                    showToast(R.string.input_key_words)
                } else {
                    mPresenter.addHistory(keyword)
                }
            }
            // Returning false does not consume the action, so the default editor handling still
            // runs.
            return@setOnEditorActionListener false
        }
        mBackIv.setOnClickListener {
            finish()
        }

        //输入框有内容时隐藏‘搜索’图样，添加输入框文字改变监听
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A null sequence counts as length 0, so the search icon shows only when the box
                // is empty.
                searchIv.setViewVisible((p0?.length?:0) <= 0)
                if ((p0?.length?:0) > 0) {
                    // Old entries are dropped at once, so the list stays empty until search
                    // results arrive.
                    mHistoryAdapter.data.clear()
                    mHistoryAdapter.notifyDataSetChanged()
                    //只在输入框有焦点时搜索
                    if (searchView.isFocused) {
                        // The focus check keeps text changes made while the box is unfocused, such
                        // as after clearFocus, from starting a search.
                        searchByName(p0.toString())
                    }
                } else {
                    setSearchMode(false)
                    mPresenter.loadHistory()
                }
            }

        })
        //添加焦点监听事件，监听实时的焦点变化
        searchView.setmFocusListener(object : ClearEditText.OnFocusListener {
            override fun onFocus(isFocus: Boolean) {
                // On regaining focus, existing text is searched again; an empty box brings back
                // the history list.
                if (isFocus) {
                    val keyword = searchView.getTextString()
                    if (keyword.isNotEmpty()) {
                        searchByName(keyword)
                    } else {
                        setSearchMode(false)
                        mPresenter.loadHistory()
                    }
                }
            }
        })
        //收到筛选结果时隐藏键盘并清除焦点，显示搜索结果
        endModel.data.observe(this, Observer {
            // This runs for each new EndModel value while the activity is started. Clearing focus
            // stops later text changes from searching again.
            this@SingleSearchActivity.hideKeyboard(searchView, this@SingleSearchActivity)
            searchView.clearFocus()
            searchLayout.isFocusable = true
            setSearchMode(true)
        })
        //设置默认焦点
        searchView.requestFocus()
    }

    override fun onRetry() {
    }

    override fun initData() {

        //历史记录点击事件
        nameList.layoutManager = layoutManager
        nameList.adapter = mHistoryAdapter
        // A no-op listener stays in place until a list arrives, because both show methods install
        // itemClickListener.
        mHistoryAdapter.setOnItemClickListener { _, _, _ -> }
        tv_cancel.setOnClickListener { finish() }
    }

    //通过名字来搜索对应菜单
    private fun searchByName(name: String) {
        setSearchMode(false)
        // The keyword area stays visible while the request runs, so matches show in the list
        // rather than the result fragment.
        mPresenter.searchByName(name)
    }

    override fun showSingleName(result: SingleNameBean) {
        // Kept so itemClickListener can map a clicked row back to its menuId and parentId.
        mNameList = result.data
        val showList = mutableListOf<String>()
        result.data.forEach {item ->
            showList.add(item.name)
        }
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = showList
        mHistoryAdapter.notifyDataSetChanged()
        // The listener is set again after each refresh, replacing the placeholder from initData.
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun showName(name: String) {
        // Sends the name with two empty fields to the shared GetDataModel, then shows the result
        // area.
        dataModel.setData(GetDataModel.MenuBean(name, "", ""))
        setSearchMode(true)
    }

    override fun showNameList(list: MutableList<String>) {
        mHistoryAdapter.data.clear()
        mHistoryAdapter.data = list
        mHistoryAdapter.notifyDataSetChanged()
        mHistoryAdapter.setOnItemClickListener(itemClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops the presenter from calling back into a destroyed
        // screen.
        mPresenter.detachView()
    }

    override fun showError(msg: String, code: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Names are joined with commas, so a success list of "a" and "b" shows "a,b" followed by
        // the success text, as one long toast.
        if (!event.successList.isEmpty()) {
            showToast(msg = event.successList.joinToString(",") + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG)
        }
        if (!event.errorList.isEmpty()) {
            showToast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val updateMsg = buildUpdateMessage(event)
        // A new dialog is made for each event, so two events in a row show two dialogs.
        val dialog = RemindDialog(this, updateMsg)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // The fragment manager keeps added fragments, so this check stops a second
        // SingleMenuListFragment on every resume.
        if (supportFragmentManager.findFragmentById(R.id.searchLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.searchLayout, SingleMenuListFragment()).commit()
        }
    }


    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the subscription to the visible
        // period, and the @Subscribe methods run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            super.onSaveInstanceState(outState)
        }
    }
}
