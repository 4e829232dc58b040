/*
 * Shows a device's single-item menu list. It asks the presenter for category and menu data, groups
 * the menu items into one page per category for a ViewPager, and keeps a tab bar and the pager in
 * step. A shared view model turns a choose mode on and off; in that mode a choose-all bar replaces
 * the title bar, the tabs are locked and paging is blocked. Another view model delivers chosen
 * menu ids and names, which lead to a download confirmation dialog. EventBus events received
 * between onStart and onStop report download results and show update messages, while presenter
 * callbacks change the device state only for the mac captured at startup.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.ShareModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.MessageCenterActivity
import com.pelralia.thesuns.ui.adapter.SingleAdpater
import app.cook.menu.SingleCookStartListener
import app.view.cook.CookStartView
import app.cook.presenter.DownloadMenuPresenter
import app.device.util.CommonUtils
import app.device.util.DatabaseHelper
import app.device.util.ErrorToastHelper
import app.device.util.Preference
import com.pelralia.thesuns.utils.StatusBarHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import kotlinx.android.synthetic.main.activity_menu_list.*
import app.common.ext.singleClick as click
import app.common.ext.startActivity as openActivity
import app.common.ext.setVisible
import app.common.ext.showToast as toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * Acts as the CookStartView of DownloadMenuPresenter, attached in initView and detached in
 * onDestroy, and as its own click listener for the back, cancel, search and choose-all views.
 */
class SingleMenuListActivity : BaseActivity(), View.OnClickListener, CookStartView {
    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    val mPresenter: DownloadMenuPresenter by instance()
    private val typeArray: Array<String> by instance()
    /**
     * Both lists are notNull delegates, so reading either before the chosen-ids observer assigns
     * it throws IllegalStateException.
     */
    private var nameList: List<String> by Delegates.notNull()
    private var menuIdList: List<String> by Delegates.notNull()
    private val downloadDialog: RemindTwoButtonDialog by instance()
    /**
     * Held by Preference under the user display name plus "_num", default 0; onNewIntent lowers it
     * once for each message it turns from unread to read.
     */
    private var unReadNum: Int by Preference(CommonUtils.getUserNameDisplay() + "_num", 0)
    /**
     * Holds the most recent positionOffset from onPageScrolled, which onPageSelected passes to the
     * tab layout.
     */
    private var pageOffset = 0f
    /**
     * Seeded from the presenter in initView; afterwards only saveValue changes it, and only for
     * currentMac.
     */
    var currentState = 0
    override fun getLayoutId(): Int = R.layout.activity_menu_list
    private var isChooseMode = false
    private var isAllChosen = false
    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQueryDao: QueryBuilder<MessageDB, Int>? = null
    private var currentMac = ""
    /**
     * Bindings are resolved on the first access of the delegated properties.
     * ViewModelProviders.of(this) scopes each view model to this activity, so the same instance
     * comes back across configuration changes.
     */
    override val kodein = Kodein.lazy {
        bind<ShareModel>() with singleton {
            ViewModelProviders.of(this@SingleMenuListActivity).get(ShareModel::class.java)
        }
        bind<GetDataModel>() with singleton {
            ViewModelProviders.of(this@SingleMenuListActivity).get(GetDataModel::class.java)
        }
        bind<ChooseMenuModel>() with singleton {
            ViewModelProviders.of(this@SingleMenuListActivity).get(ChooseMenuModel::class.java)
        }
        bind<DownloadMenuPresenter>() with singleton {
            DownloadMenuPresenter(this@SingleMenuListActivity)
        }
        bind<Array<String>>() with singleton { resources.getStringArray(R.array.menu_list_array) }
        // One dialog instance is reused for every set of chosen ids; its button listener is
        // replaced each time the observer fires.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@SingleMenuListActivity,
                getString(R.string.downloand_menu_msg), ""
            ).apply {
                setSure(getString(R.string.download))
            }
        }
    }
    /**
     * Stays -1 until initView reads the extras. A value of 1 shows a single name instead of the
     * tab bar and sends true as the presenter's third argument.
     */
    private var tabType = -1
    /**
     * Holds one item list per category, in category order. Nothing clears it, so each
     * showSingleMenu call appends its pages after those already present.
     */
    private val fragmentLists = ArrayList<ArrayList<SingleMenuBean.ListBean>>()

    override fun initView() {

        StatusBarHelper.setStatusBar(this)
        // The presenter is attached before the queries below are sent, so there is a view for
        // their responses.
        mPresenter.attachView(this)
        // finish() does not return, so when this redirect happens the queries below still run
        // against UserInfo.device.
        if (intent.getBooleanExtra("tag", false) && UserInfo.deviceMap.isEmpty()) {
            openActivity(MessageCenterActivity::class.java)
            finish()
        }
        mPresenter.sendTempQuery(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
        // onToggle and saveValue compare incoming macs with this value and ignore other devices.
        currentMac = UserInfo.device.mac
        mainTypeTl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                /**
                 * 功能描述：切换到选中tab对应的页面
                 */
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Expects "ids_names", with each part joined by '#', and pairs entries by index: "a#b_X#Y"
        // gives downloadMap a→X and b→Y. A name list shorter than the id list throws
        // IndexOutOfBoundsException. Inside apply the receiver is the split list, and that list
        // becomes SingleCookStartListener's first argument.
        idsModel.getData().observe(this,
            androidx.lifecycle.Observer {
                it?.run {
                    split("_").apply {
                        menuIdList = this[0].split("#")
                        nameList = this[1].split("#")
                        var index = 0
                        // The inner it shadows the outer string; index advances in step so each id
                        // maps to the name at the same position.
                        menuIdList.forEach {
                            UserInfo.downloadMap[it] = nameList[index]
                            index++
                        }
                        downloadDialog.show()
                        downloadDialog.setOnDialogButtonClickListener(
                            SingleCookStartListener(
                                this,
                                this@SingleMenuListActivity
                            )
                        )
                    }
                }

            })

        // Copies whatever state the presenter holds at this point; later changes arrive through
        // saveValue.
        currentState = mPresenter.deviceState

        // "type" defaults to "1" and is parsed with toInt, so a non-numeric value throws
        // NumberFormatException. The result comes back in showSingleMenu.
        intent?.extras?.run {
            tabType = getString("type", "1").toInt()
            val id = getString("id", "")
            val name = getString("type_name", "")
            /**
             *功能描述：请求单品菜谱数据
             */
            mPresenter.sendSingleMenuList(UserInfo.device.productId, id, tabType == 1)
        }

    }

    override fun initData() {
        // Uses the system status_bar_height dimen when it exists, otherwise 24dp converted to
        // pixels (72px at density 3), and applies it as testIv's minimum height.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statuBarHeight =
            if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
            ).toInt()
        testIv.minimumHeight = statuBarHeight
        mBackIv.setOnClickListener(this)

//开始搜索
        searchTv.click(this)
        chooseAllTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        // A null value counts as false. Entering choose mode resets isAllChosen and its label, so
        // the next choose-all click selects everything.
        shareModel.isDelete.observe(this, Observer<Boolean> {
            isChooseMode = it ?: false
            titleRl.setVisible(!isChooseMode)
            chooseRl.setVisible(isChooseMode)
            mainTypeTl.setClick(!isChooseMode)
            vp.setNoScroll(isChooseMode)
            if (isChooseMode) {
                //当前没选取全部
                isAllChosen = false
                chooseAllTv.setText(R.string.choose_all)
            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                pageOffset = positionOffset
            }

            // Tab clicks set vp.currentItem in initView, and this handler moves the tab indicator
            // back to match the page, so swipes and clicks stay in sync.
            override fun onPageSelected(position: Int) {
                mainTypeTl.setCurrentOffset(position, pageOffset)
                mainTypeTl.setCurrentTab(position)
            }

        })
    }


    /**
     * Only the device captured in initView updates the presenter's online flag.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (currentMac == mac)
            mPresenter.online = online
    }

    /**
     *
     * 是否显示内容
     **/
    private fun setContentVisible(b: Boolean) {
        contentLl.setVisible(b)
        nullLayout.setVisible(!b)
    }

    override fun showCookStartResult(mac: String, result: CookStartResultBean) {


    }

    override fun saveValue(mac: String, value: Int) {
        if (currentMac == mac) {
            currentState = value
            mPresenter.deviceState = value
        }

    }

    override fun onSaved() {
        toast(R.string.net_timeout)
    }

    /**
     * With a null or empty category list it shows the empty layout and returns, leaving the pager
     * unchanged. Otherwise it builds one tab and one page per category.
     */
    override fun showSingleMenu(dataList: SingleMenuBean, isFromSearch: Boolean) {
        //分类list
        val categoryList = dataList.data.categoryList
        //单品分类给分类界面使用
        var categoryIdList = ArrayList<String>()
        if (categoryList == null || categoryList.isEmpty()) {
            setContentVisible(false)
            //当分类列表为空
            return
        }
        setContentVisible(true)
        val mTabList = ArrayList<CustomTabEntity>()
        categoryList.forEach {
            mTabList.add(
                TabEntity(
                    it.name,
                    0,
                    0,
                    false,
                    true,
                    null,
                    null,
                    it.activeIcon,
                    it.unactiveIcon
                )
            )
            categoryIdList.add(it.id)
        }
        /**
         *
         * 设置 bar页
         **/
        nameTv.setVisible(tabType==1)
        mainTypeTl.setVisible(tabType!=1)
        if (tabType==1){
            if (mTabList.isNotEmpty()){
                nameTv.text=mTabList[0].tabTitle
            }
        }else {
            mainTypeTl.setVisible(true)
            mainTypeTl.setTabData(mTabList)
        }
        /**
         * 遍历list  封装数据 传入 分类页
         **/
        var listList = dataList.data.list as ArrayList<SingleMenuBean.ListBean>
        if (categoryIdList.isNotEmpty()) {
            //按分类id归类
            categoryIdList.forEach { id ->
                val CategoryList = ArrayList<SingleMenuBean.ListBean>()
                for ((index, ListBean) in listList.withIndex()) {
                    if (ListBean.isShow) continue
                    if (!isFromSearch) {
                        if (ListBean.category == null) continue
                        val categoryId = ListBean.category[0].id
                        if (categoryId == id) {
                            CategoryList.add(ListBean)
                            ListBean.isShow = true
                            listList[index] = ListBean
                        }
                    } else {
                        if (ListBean.category == null) continue
                        val categoryIds = ListBean.category.map {
                            it.id
                        }
                        if (categoryIds.contains(id)) {
                            CategoryList.add(ListBean)
                        }
                    }
                }
                // Empty pages are added too, so page positions line up with tab positions.
                fragmentLists.add(CategoryList)
            }
        }
        val fragments = ArrayList<Fragment>()
        val dataLists = ArrayList<ArrayList<SingleMenuBean.ListBean>>()
        fragmentLists.forEach {
            dataLists.add(it)
        }
        // The adapter gets every accumulated list, including lists from earlier calls.
        vp.adapter = SingleAdpater(supportFragmentManager, dataLists)
        vp.currentItem = 0
    }


    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showEmpty() {
        loadingDialog?.show()
    }

    /**
     * Negative codes show the generic network error; other codes are mapped to messages by
     * ErrorToastHelper.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode < 0) {
            toast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this@SingleMenuListActivity, errorCode)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back and cancel first leave choose mode; only outside choose mode do they close the
            // activity.
            R.id.mBackIv, R.id.cancelTv -> {
                if (isChooseMode){
                    shareModel.setDelete(false)
                }else {
                    finish()
                }
            }
            R.id.searchTv -> {
                openActivity(SingleSearchActivity::class.java)
            }
            R.id.chooseAllTv -> {
                //处理点击全选获得去全选功能
                shareModel.setChoose(isAllChosen)
                if (isAllChosen) {
                    //恢复为全选
                    chooseAllTv.setText(R.string.choose_all)
                    isAllChosen = false
                } else {
                    //恢复为取消全选
                    chooseAllTv.setText(R.string.cancel_choose_all)
                    isAllChosen = true
                }
            }
        }
    }

    override fun onRetry() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(downloadResult: DownloadResult) {
        // Each list is joined with commas before the localized suffix; when both lists are
        // non-empty, both toasts are shown.
        if (downloadResult.successList.isNotEmpty()) {
            toast(
                msg = downloadResult.successList.joinToString(",") + getString(R.string.download_success),
                duration = Toast.LENGTH_LONG
            )
        }
        if (downloadResult.errorList.isNotEmpty()) {
            toast(
                msg = downloadResult.errorList.joinToString(",") + getString(R.string.download_failed),
                duration = Toast.LENGTH_LONG
            )
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here, leaving choose mode first, like mBackIv.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChooseMode) shareModel.setDelete(false)
            else finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every event opens a new RemindDialog; earlier ones are not dismissed.
        RemindDialog(this@SingleMenuListActivity, buildUpdateMessage(event)).show()
    }

    /**
     * Runs when the running activity receives a new intent. It repeats the "tag" redirect and
     * marks a message as read, but does not reload the menu.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            if (getBooleanExtra("tag", false) && UserInfo.deviceMap.isEmpty()) {
                openActivity(MessageCenterActivity::class.java)
                finish()
            }
            val id = getIntExtra("id", -1)
            // Looks up the MessageDB row with this id. Only a row whose isRead is 0 lowers
            // unReadNum and is saved as read, so the same id delivered twice lowers the counter
            // once.
            if (id > 0) {
                messageDao = DatabaseHelper.getInstance(this@SingleMenuListActivity)?.getDao(MessageDB::class.java)
                messageQueryDao = messageDao?.queryBuilder()
                messageQueryDao?.where()?.run {
                    eq("id", id)
                    query().let {
                        if (it.isNotEmpty()) {
                            val message = it[0]
                            if (message.isRead == 0) {
                                unReadNum--
                                message.isRead = 1
                                messageDao?.update(message)
                            }
                        }
                    }
                }
            }


        }
    }

    override fun onStart() {
        super.onStart()
        /**
         *功能描述：注册EventBus消息
         */
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        /**
         *功能描述：注销EventBus消息
         */
        EventBus.getDefault().unregister(this)

    }


}
