/*
 * Shows a device's standardized menu categories as a tab strip over a ViewPager, with one
 * StdMenuListFragment per category, and lets the user pick menus to download. StdDevicePresenter
 * does the device and network work and calls back through the StdCategoryView methods:
 * showCategories, showQueryAck, onToggle and saveValue. Activity-scoped ViewModels carry the
 * shared state: ShareModel switches edit (delete) mode on and off, and ChooseMenuModel delivers
 * the encoded menu selection that opens the download dialog. Download results and message events
 * arrive over EventBus only between onStart and onStop. Intents carrying a message id mark that
 * stored message as read.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.content.res.Resources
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
import com.pelralia.thesuns.common.tablayout.CommonTabLayout
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import app.view.standard.StdCategoryView
import com.pelralia.thesuns.mvp.model.ChooseMenuModel
import com.pelralia.thesuns.mvp.model.ShareModel
import com.pelralia.thesuns.mvp.model.bean.GetDataModel
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import app.device.standard.StdDevicePresenter
import com.pelralia.thesuns.ui.activity.MessageCenterActivity
import com.pelralia.thesuns.ui.adapter.MyPagerAdapter
import com.pelralia.thesuns.ui.fragment.standradization.StdMenuListFragment
import app.device.util.CommonUtils
import app.device.util.DatabaseHelper
import app.device.util.Preference
import com.pelralia.thesuns.utils.StatusBarHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import app.common.ext.startActivity as openActivity
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import kotlinx.android.synthetic.main.activity_std_menu_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import kotlin.properties.Delegates
import app.cook.detail.StdCookStartListener

class StdMenuListActivity : BaseActivity(),View.OnClickListener, StdCategoryView {
    override fun getLayoutId() = R.layout.activity_std_menu_list

    /**
     * Taken from the device's query ack and pushed into every loaded fragment adapter as its
     * selected id.
     */
    private var selectedMenuId=0
    /**
     * Last positionOffset seen in onPageScrolled, used when a page is selected to place the tab
     * indicator.
     */
    private var pageOffset = 0f
    /**
     * Copied from the presenter's deviceState in initView, then kept equal to it by saveValue for
     * the current device.
     */
    var deviceMenuId=0

    /**
     * The singletons are built on first lookup. ViewModelProviders.of with this activity returns
     * activity-scoped ViewModels, so any other lookup against this activity gets the same
     * instances.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ShareModel>() with singleton {
            ViewModelProviders.of(this@StdMenuListActivity).get(ShareModel::class.java)
        }
        bind<GetDataModel>() with singleton {
            ViewModelProviders.of(this@StdMenuListActivity).get(GetDataModel::class.java)
        }
        bind<ChooseMenuModel>() with singleton {
            ViewModelProviders.of(this@StdMenuListActivity).get(ChooseMenuModel::class.java)
        }
        bind<StdDevicePresenter>() with singleton { StdDevicePresenter(this@StdMenuListActivity) }
        // Built once and reused for every selection. Only the confirm button text is changed from
        // its default.
        bind<RemindTwoButtonDialog>() with singleton {
            val dialog = RemindTwoButtonDialog(
                this@StdMenuListActivity,
                this@StdMenuListActivity.getString(R.string.downloand_menu_msg),
                ""
            )
            dialog.setSure(this@StdMenuListActivity.getString(R.string.download))
            dialog
        }
        bind<Array<String>>() with singleton {
            this@StdMenuListActivity.resources.getStringArray(R.array.menu_list_array)
        }
    }

    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()
    private val idsModel: ChooseMenuModel by instance()
    val mPresenter: StdDevicePresenter by instance()
    private val typeArray: Array<String> by instance()
    /**
     * Assigned only in the ChooseMenuModel observer. Reading either list before that throws
     * IllegalStateException.
     */
    private var nameList: List<String> by Delegates.notNull()
    private var menuIdList: List<String> by Delegates.notNull()
    private val downloadDialog: RemindTwoButtonDialog by instance()
    /**
     * Persisted unread-message count, keyed by the user's display name plus "_num", with 0 as the
     * default. It is decremented when a message is marked read.
     */
    private var unReadNum: Int by Preference(CommonUtils.getUserNameDisplay() + "_num", 0)

    override fun onClick(v: View?) {
        when (v?.id) {
            // In edit mode, cancel and back only leave edit mode through the shared ViewModel;
            // otherwise they close the screen.
            R.id.cancelTv, R.id.mBackIv -> {
                if (isEditMode) shareModel.setDelete(false) else finish()
            }
            R.id.chooseAllTv -> {
                // The flag and the label flip together, but shareModel receives the value from
                // before the flip.
                shareModel.setChoose(isAllChosen)
                if (isAllChosen) {
                    chooseAllTv.setText(R.string.choose_all)
                    isAllChosen = false
                } else {
                    chooseAllTv.setText(R.string.cancel_choose_all)
                    isAllChosen = true
                }
            }
            R.id.searchTv ->{
                // categoryList is empty until showCategories runs. Tab indexes match categoryList
                // indexes because both are built from the same list.
                if(categoryList.isNotEmpty()) {
                    val map= hashMapOf("categoryId" to categoryList[mainTypeTl.currentTab].id)
                    openActivity(PressureSearchActivity::class.java)
                }
            }
        }
    }
    /**
     * Created on demand in onNewIntent, the first time an intent carries a positive message id.
     */
    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQueryDao: QueryBuilder<MessageDB, Int>? = null
    /**
     * Set in initView. Presenter callbacks for any other MAC are ignored.
     */
    private var currentMac=""
    /**
     * Mirrors shareModel.isDelete through the observer set up in initData.
     */
    private var isEditMode = false
    private var isAllChosen = false

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-queries the selected program every time the screen returns to the foreground; the
        // reply arrives in showQueryAck.
        mPresenter.queryStdProgram(UserInfo.device.productId,UserInfo.device.mac)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop, so the subscriber methods below run only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //判断触发事件的按键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Mirrors the back icon. Returning true consumes the key, so the default back handling
            // never runs.
            if (isEditMode) shareModel.setDelete(false) else finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            // A message intent with no known devices redirects to the message center. Processing
            // still goes on to the id handling below.
            val isMessage = this.getBooleanExtra("tag", false)
            if (isMessage) {
                if (UserInfo.deviceMap.isEmpty()) {
                    this@StdMenuListActivity.openActivity(MessageCenterActivity::class.java)
                    finish()
                }
            }
            val id = this.getIntExtra("id", -1)
            // A missing id gives -1, and 0 is skipped too. For id 5 with isRead 0, the count drops
            // by one and the row is saved with isRead 1. An already-read message changes nothing.
            if (id > 0) {
                messageDao = DatabaseHelper.getInstance(this@StdMenuListActivity)
                    ?.getDao(MessageDB::class.java)
                messageQueryDao = messageDao?.queryBuilder()
                messageQueryDao?.run {
                    // Only the first matching row is used.
                    val query = this.where().eq("id", id).query()
                    if (!query.isEmpty()) {
                        val messageDB = query[0]
                        if (messageDB.isRead == 0) {
                            unReadNum -= 1
                            messageDB.isRead = 1
                            messageDao?.update(messageDB)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty()) showToast(
            text = "${event.successList.joinToString(",")}${getString(R.string.download_success)}",
            duration = 1
        )
        if (!event.errorList.isEmpty()) showToast(
            text = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}",
            duration = 1
        )
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every event opens a new dialog, so several events stack several dialogs.
        val mDialog = RemindDialog(this, buildUpdateMessage(event))
        mDialog.show()
    }

    override fun onRetry() {}

    override fun initView() {
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.std_color_background), 1f, true)
        // Attached before any presenter request so that its callbacks have a view to reach.
        mPresenter.attachView(this)
        val isMessage = intent.getBooleanExtra("tag", false)
        if (isMessage) {
            if (UserInfo.deviceMap.isEmpty()) {
                openActivity(MessageCenterActivity::class.java)
                finish()
            }
        }
        mPresenter.showCategories()
        currentMac= UserInfo.device.mac
        (mainTypeTl as CommonTabLayout).setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }
            override fun onTabReselect(position: Int) {}
        })
        //数据格式: 菜谱id#菜谱id_菜谱名#菜谱名
        idsModel.getData().observe(this, Observer<String>{menuDataStr->
            menuDataStr?.let {
                // For "12#15_Soup#Rice", the ids are [12, 15] and the names [Soup, Rice], and
                // downloadMap gets "12"→Soup and "15"→Rice. Names are matched to ids by position,
                // so the name list must be at least as long as the id list.
                val menuDataArray = it.split("_")
                menuIdList = menuDataArray[0].split("#")
                nameList = menuDataArray[1].split("#")
                menuIdList.forEachIndexed { index, menuId ->
                    UserInfo.downloadMap[menuId]=nameList[index]
                }
                downloadDialog.show()
                // The listener receives the whole split array and this activity.
                downloadDialog.setOnDialogButtonClickListener(StdCookStartListener(menuDataArray,this))
            }
        })
        deviceMenuId = mPresenter.deviceState
        // The online result comes back through onToggle.
        mPresenter.checkOnline(UserInfo.device.productId, currentMac)
    }

    override fun initData() {
        val res = this.resources
        // Uses the platform's status_bar_height dimen when it exists. Otherwise it falls back to
        // 24dp converted with the system metrics, which is 72 px at density 3.
        val resId = res.getIdentifier("status_bar_height", "dimen", "android")
        val stateBarHeight = if (resId > 0) {
            res.getDimensionPixelSize(resId)
        } else {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
            ).toInt()
        }
        // testIv is given the status bar's height as its minimum height.
        testIv.minimumHeight=stateBarHeight
        mBackIv.setOnClickListener(this)
        searchTv.setSingleClickListener(this)
        chooseAllTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        // A null value counts as not editing. Edit mode hides the title bar, shows the choose bar
        // and locks both tab clicks and pager swipes. Entering it resets choose-all.
        shareModel.isDelete.observe(this, Observer{
            isEditMode = it ?: false
            val temp= it ?: false
            titleRl.setVisible(!temp)
            chooseRl.setVisible(temp)
            mainTypeTl.setClick(!temp)
            vp.setNoScroll(temp)
            if (temp) {
                isAllChosen = false
                chooseAllTv.setText(R.string.choose_all)
            }
        })

        vp.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageOffset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                // Syncs the indicator position before the current tab changes.
                mainTypeTl.setCurrentOffset(position, pageOffset)
                mainTypeTl.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    var categoryList: List<StdOtherMenuCategoryBean> = ArrayList()
    private val fragments = ArrayList<StdMenuListFragment>()
    /**
     * Rebuilds tabs and fragments in the same order as data, so tab, page and categoryList indexes
     * match. Clearing first keeps repeated calls from piling up fragments.
     */
    override fun showCategories(data: List<StdOtherMenuCategoryBean>) {
        mainTypeTl.visibility=View.VISIBLE
        categoryList=data
        val tablist = ArrayList<CustomTabEntity>()
        fragments.clear()
        for (catg in data) {
            val name = catg.name
            val unselectIcon = catg.unactiveIconFilename
            val selectIcon = catg.activeIconFilename
            tablist.add(
                TabEntity(name, url = true, unSelectUrl = unselectIcon, selectUrl = selectIcon)
            )
            fragments.add(StdMenuListFragment.newInstance(catg.id, false))
        }
        mainTypeTl.setTabData(tablist)
        vp.adapter= MyPagerAdapter(supportFragmentManager,fragments)
        // Always starts on the first category after a rebuild.
        vp.setCurrentItem(0)
    }

    override fun showQueryAck(stdQueryAckBean: StdQueryAckBean) {
        val params = stdQueryAckBean.data.params
        // Reads value.cookbook_self_select_id.value from the ack params as an int. The result is
        // also stored on the shared device record.
        selectedMenuId = params.value.getAsJsonObject("cookbook_self_select_id").get("value").asInt
        UserInfo.device.menuId=selectedMenuId
        fragments.forEach {
            val index =selectedMenuId
            //fragment未加载判空
            it.adapter?.run {
                this.selectedId = index
                this.notifyDataSetChanged()
            }
        }
    }
    override fun showEmpty() {
        this.loadingDialog?.show()
    }

    override fun hideLoading() {
        this.loadingDialog?.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {}
    override fun showCookStartResult(mac: String, result: CookStartResultBean) {}
    override fun onSaved() {
        showToast(R.string.net_timeout)
    }
    override fun onToggle(mac: String, status: Boolean) {
        // Only the status of the device this screen was opened for is recorded.
        if (currentMac == mac) mPresenter.online = status
    }
    override fun saveValue(mac: String, menuId: Int) {
        // Keeps the activity's copy and the presenter's deviceState equal for the current device.
        if (currentMac == mac){
            deviceMenuId = menuId
            mPresenter.deviceState = menuId
        }
    }
}
