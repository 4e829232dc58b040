/*
 * Shows one category's recipe menus as tabbed pages and lets the user pick menus to download to
 * the current device. initView attaches the presenter, subscribes to the device and asks for the
 * menu list named by the intent extras. The presenter answers through showMenuList, which groups
 * the menus by tab name and builds one MenuListFragment per group. A shared view model switches a
 * choose mode that hides the title bar, locks the tabs and paging, and makes back presses leave
 * that mode first. EventBus results are received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener
import app.common.ext.startActivity as openActivity
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import app.ui.listener.CookStartListener
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.MenuDetailView
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.ShareModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.DownloadMenuPresenter
import com.pelralia.thesuns.ui.adapter.MyPagerAdapter
import com.pelralia.thesuns.ui.fragment.MenuListFragment
import app.device.util.DatabaseHelper
import app.device.util.Preference
import com.pelralia.thesuns.utils.StatusBarHelper
import app.device.util.CommonUtils
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import java.util.ArrayList
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_menu_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Acts as the MenuDetailView that the presenter calls back with menu lists, device state and
 * online changes, and handles its own clicks through onClick.
 */
class MenuListActivity : BaseActivity(), MenuDetailView, View.OnClickListener {

    /**
     * Kodein container providing the view models, presenter, type names and download dialog
     */
    override val kodein: Kodein = Kodein.lazy {
        // Each view model comes from ViewModelProviders scoped to this activity, so any other
        // caller asking the same provider for this activity gets the same instance.
        bind<ShareModel>() with singleton { ViewModelProviders.of(this@MenuListActivity).get(ShareModel::class.java) }
        bind<GetDataModel>() with singleton { ViewModelProviders.of(this@MenuListActivity).get(GetDataModel::class.java) }
        bind<ChooseMenuModel>() with singleton {
            ViewModelProviders.of(this@MenuListActivity).get(ChooseMenuModel::class.java)
        }
        bind<DownloadMenuPresenter>() with singleton { DownloadMenuPresenter(this@MenuListActivity) }
        bind<Array<String>>() with singleton { this@MenuListActivity.resources.getStringArray(R.array.menu_list_array) }
        // Being a singleton, one dialog serves the whole activity; its button listener is replaced
        // each time new chosen data arrives.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@MenuListActivity, this@MenuListActivity.getString(R.string.downloand_menu_msg), "")
                .apply { setSure(this@MenuListActivity.getString(R.string.download)) }
        }
    }

    private val shareModel by instance<ShareModel>()
    private val dataModel by instance<GetDataModel>()
    private val idsModel by instance<ChooseMenuModel>()
    val mPresenter by instance<DownloadMenuPresenter>()
    private val typeArray by instance<Array<String>>()
    /**
     * Backed by Delegates.notNull, so reading either list before the first chosen data arrives
     * throws IllegalStateException.
     */
    private var nameList: List<String> by Delegates.notNull()
    private var menuIdList: List<String> by Delegates.notNull()
    private val downloadDialog by instance<RemindTwoButtonDialog>()
    /**
     * Persisted through Preference under the user's display name plus "_num", so each user keeps a
     * separate unread counter that starts at 0.
     */
    private var unReadNum: Int by Preference(CommonUtils.getUserNameDisplay() + "_num", 0)

    private var deviceState = 0
    private var isChooseMode = false
    private var isAllChosen = false
    private var currentMac = ""
    private var typeName = ""
    /**
     * Stays -1 until the intent extras are read; the value 2 switches showMenuList to the
     * single-title layout.
     */
    private var type = -1
    /**
     * Holds the latest scroll fraction so that onPageSelected can pass it to the tab layout.
     */
    private var pageOffset = 0f
    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQueryDao: QueryBuilder<MessageDB, Int>? = null
    /**
     * One list per tab, in tab order; it is never cleared, so each further showMenuList call
     * appends more groups.
     */
    private val menuListGroups: ArrayList<ArrayList<MenuListInfoBean.MenuBean>> = arrayListOf()

    override fun getLayoutId(): Int =
        R.layout.activity_menu_list

    override fun initView() {
        StatusBarHelper.setup(this)
        mPresenter.attachView(this)
        // Opened with "tag" while no device is known: go to the message center and finish, though
        // the rest of initView still runs because finish() does not return.
        if (intent.getBooleanExtra("tag", false) && UserInfo.deviceMap.isEmpty()) {
            this@MenuListActivity.openActivity(MessageCenterActivity::class.java)
            finish()
        }
        mPresenter.subscribeDevice(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.sendTempQuery(UserInfo.device.type, UserInfo.device.mac)
        // Remembered so that onToggle and saveValue act only on callbacks for this device.
        currentMac = UserInfo.device.mac
        mainTypeTl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        idsModel.getData().observe(this, object : Observer<String> {
            override fun onChanged(data: String?) {
                // first part holds the menu ids, second part their names, each joined by '#'
                data?.split("_")?.let { item ->
                    menuIdList = item[0].split("#")
                    nameList = item[1].split("#")
                    // Index i pairs each id with the name at the same position; "1#2_Soup#Rice"
                    // maps 1 to Soup and 2 to Rice. A shorter name list or data without "_"
                    // throws.
                    var i = 0
                    menuIdList.forEach { id ->
                        UserInfo.downloadMap[id] = nameList[i]
                        i++
                    }
                    downloadDialog.show()
                    // The listener receives the whole split list, ids and names parts included.
                    downloadDialog.setOnDialogButtonClickListener(CookStartListener(item, this@MenuListActivity))
                }
            }
        })
        deviceState = mPresenter.deviceState
        val bundle: Bundle? = intent?.extras
        if (bundle != null) {
            // A missing type defaults to "1"; a non-numeric value makes toInt throw.
            type = bundle.getString("type", "1").toInt()
            val id = bundle.getString("id", "")
            typeName = bundle.getString("type_name", "")
            // The result comes back through showMenuList.
            mPresenter.getMenuList(typeName, id)
        }
    }

    override fun initData() {
        // status bar height, falling back to 24dp when the system dimension is missing
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        testIv.minimumHeight = if (identifier > 0) {
            resources.getDimensionPixelSize(identifier)
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
        }
        mBackIv.setOnClickListener(this)
        searchTv.setOnSingleClickListener(this)
        chooseAllTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        // A null value counts as false; entering choose mode resets select-all so the label starts
        // at the choose-all text.
        shareModel.isDelete.observe(this, Observer {
            isChooseMode = it ?: false
            titleRl.setVisible(!(it ?: false))
            chooseRl.setVisible(it ?: false)
            mainTypeTl.setClick(!(it ?: false))
            vp.setNoScroll(it ?: false)
            if (it ?: false) {
                isAllChosen = false
                chooseAllTv.setText(R.string.choose_all)
            }
        })
        // Swipes update the tab strip here, while onTabSelect moves the pager, so the two stay in
        // step both ways.
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageOffset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                mainTypeTl.setCurrentOffset(position, pageOffset)
                mainTypeTl.currentTab = position
            }
        })
    }

    override fun showMenuList(dataList: MenuListInfoBean) {
        val idList: List<String> = dataList.categoryIds
        val list = ArrayList<String>()
        // No category ids means the empty layout is shown instead of the pager.
        if (idList.isNotEmpty()) {
            showContent(true)
            val tabList = java.util.ArrayList<CustomTabEntity>()
            val menuInfoList = UserInfo.menuInfoList
            // Ids with no match in UserInfo.menuInfoList are skipped, so tabs and group names
            // cover only known categories.
            idList.forEach { id ->
                val bean = menuInfoList.firstOrNull { it.id == id }
                bean?.let {
                    tabList.add(TabEntity(it.name, url = true, selectUrl = it.iconColor, unSelectUrl = it.icon))
                    list.add(it.name)
                }
            }
            // Type 2 shows only the first category's title as text; any other type shows the tab
            // strip.
            nameTv.setVisible(type == 2)
            mainTypeTl.setVisible(type != 2)
            if (type == 2) {
                if (tabList.isNotEmpty()) nameTv.text = tabList[0].tabTitle
            } else {
                mainTypeTl.setVisible(true)
                mainTypeTl.setTabData(tabList)
            }

            // The cast requires menus to be an ArrayList at runtime, otherwise it throws
            // ClassCastException.
            val data: ArrayList<MenuListInfoBean.MenuBean> = dataList.menus as ArrayList<MenuListInfoBean.MenuBean>
            if (list.isNotEmpty()) {
                list.forEach { tabName ->
                    val groupData = ArrayList<MenuListInfoBean.MenuBean>()
                    val len = data.size
                    for (i in 0 until len) {
                        val item = data[i]
                        // For a type other than 2, a menu joins only the tab matching the first
                        // entry of its categoryV2 and is marked isShow so later tabs skip it. For
                        // type 2 it joins every tab named anywhere in categoryV2. Example:
                        // categoryV2 [Soup, Rice] lands in Soup only for type 1 but in both groups
                        // for type 2.
                        if (!item.isShow) {
                            if (type != 2) {
                                if (item.parentMenu.categoryV2.isNotEmpty()
                                    && item.parentMenu.categoryV2[0] == tabName
                                ) {
                                    groupData.add(item)
                                    item.isShow = true
                                    data[i] = item
                                }
                            } else {
                                if (item.parentMenu.categoryV2.contains(tabName)) {
                                    groupData.add(item)
                                }
                            }
                        }
                    }
                    menuListGroups.add(groupData)
                }
            }
            // One fragment per group, so pager index i matches tab index i.
            val fragments = arrayListOf<MenuListFragment>()
            menuListGroups.forEach {
                val f = MenuListFragment().apply { savedMenus = it }
                fragments.add(f)
            }
            vp.adapter = MyPagerAdapter(supportFragmentManager, fragments)
            vp.currentItem = 0
        } else {
            showContent(false)
        }
    }

    /**
     * True shows the content area, false shows the empty layout.
     */
    fun showContent(boolean: Boolean) {
        contentLl.setVisible(boolean)
        nullLayout.setVisible(!boolean)
    }

    override fun showError(msg: String, code: Int) {}

    override fun onRetry() {}

    override fun onToggle(mac: String, online: Boolean) {
        // Online changes for other devices are ignored.
        if (currentMac == mac) mPresenter.online = online
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // In choose mode, back and cancel only leave that mode; otherwise they close the
            // screen.
            R.id.mBackIv, R.id.cancelTv -> {
                if (isChooseMode) shareModel.setDelete(false) else finish()
            }
            R.id.searchTv -> {
                this@MenuListActivity.openActivity(SearchActivity::class.java)
            }
            R.id.chooseAllTv -> {
                // The view model receives the flag's value from before the toggle: starting from
                // false it gets false, the label becomes the cancel text and the flag turns true.
                shareModel.setChoose(isAllChosen)
                if (isAllChosen)
                    chooseAllTv.setText(R.string.choose_all)
                else
                    chooseAllTv.setText(R.string.cancel_choose_all)
                isAllChosen = !isAllChosen
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun saveValue(mac: String, state: Int) {
        // Only the current device's state is copied, both locally and into the presenter.
        if (currentMac == mac) {
            deviceState = state
            mPresenter.deviceState = state
        }
    }

    override fun onCookStarted(mac: String, result: CookStartResultBean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // The names are joined by commas and followed by the success or failure text; both toasts
        // appear when a result has entries in both lists.
        if (event.successList.isNotEmpty()) {
            this.showToast(msg = event.successList
                .joinToString(",") + getString(R.string.download_success), time = 1)
        }
        if (event.errorList.isNotEmpty()) {
            this.showToast(msg = event.errorList
                .joinToString(",") + getString(R.string.download_failed), time = 1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here, so the default back handling never runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChooseMode) shareModel.setDelete(false) else finish()
            true
        } else super.onKeyDown(keyCode, event)
    }

    fun showTimeout() {
        this.showToast(R.string.net_timeout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new RemindDialog showing the message built from it.
        this.buildUpdateMessage(event).let {
            RemindDialog(this, it).show()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop limits event delivery to while the
        // screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Repeats initView's "tag" check for an activity that is already running and receives a
        // new intent.
        if (intent != null) {
            if (intent.getBooleanExtra("tag", false)) {
                if (UserInfo.deviceMap.isEmpty()) {
                    this@MenuListActivity.openActivity(MessageCenterActivity::class.java)
                    finish()
                }
            }
            val msgId = intent.getIntExtra("id", -1)
            // A message id above 0 is looked up and marked read once. Example: with an unread
            // count of 3 and isRead 0, the count becomes 2, isRead becomes 1 and the row is
            // updated; a second delivery finds isRead 1 and leaves the count at 2.
            if (msgId > 0) {
                val mHelper = DatabaseHelper.getInstance(this)
                // If the helper is null, the safe-call chain skips the query and nothing changes.
                messageDao = mHelper?.getDao(MessageDB::class.java)
                messageQueryDao = messageDao?.queryBuilder()
                val builder = messageQueryDao?.where()
                builder?.eq("id", msgId)
                builder?.query()?.let {
                    if (it.isNotEmpty()) {
                        val itemMsg = it[0]
                        if (itemMsg.isRead == 0) {
                            unReadNum = unReadNum - 1
                            itemMsg.isRead = 1
                            messageDao?.update(itemMsg)
                        }
                    }
                }
            }
        }
    }
}
