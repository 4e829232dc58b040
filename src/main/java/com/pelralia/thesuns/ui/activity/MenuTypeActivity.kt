/*
 * Shows three menu-type tabs, each tied to a ViewPager page. The presenter is attached in initView
 * and asked for menu info with classify "2". showMenuInfo then builds one MenuTypeFragment per
 * group and installs them in the pager. Each onResume fetches menu pictures for the current device
 * type into the shared UserInfo.menuInfoList. onNewIntent can redirect to the message center, and
 * it marks an opened message as read while lowering a per-user unread counter that is kept in
 * preferences.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.MyPagerAdapter
import com.pelralia.thesuns.ui.fragment.MenuTypeFragment

import com.common.rx.ext.applySchedulers

import app.view.MenuInfoView
import app.data.store.ModelRepository
import app.presenter.MenuInfoPicConsumer
import app.presenter.MenuPresenter
import app.presenter.ThrowableLogConsumer
import app.device.util.CommonUtils
import app.device.util.DatabaseHelper
import app.device.util.ErrorToastHelper
import app.device.util.Preference
import com.pelralia.thesuns.utils.StatusBarHelper

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

import kotlinx.android.synthetic.main.activity_menu_type.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.startActivity
import app.common.ext.showToast as toast

class MenuTypeActivity : BaseActivity(), MenuInfoView {

    private val selectKey = "select"
    private val unSelectKey = "unSelect"

    private val menuTypeArrayKey = "menuTypeArray"
    private val menuTypeKey = "menuType"

    /**
     * The counter is stored through Preference under the user's display name plus "_num", with 0
     * as the default, so the decrement in onNewIntent writes straight back to storage.
     */
    private var unReadNum: Int by Preference("${CommonUtils.getUserNameDisplay()}_num", 0)

    /**
     * Entry i of the select icons, the unselect icons and the titles together describe tab i.
     */
    private val mSelectIcons by instance<IntArray>(selectKey)
    private val mUnSelectIcons by instance<IntArray>(unSelectKey)

    private val mTitleArray by instance<Array<String>>(menuTypeArrayKey)
    private val mTypeArray by instance<Array<String>>(menuTypeKey)

    /**
     * These are looked up again on every onNewIntent that carries a message id, not once per
     * activity.
     */
    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQueryBuilder: QueryBuilder<MessageDB, Int>? = null

    // Tab icons, tab titles and the presenter are bound locally for this screen
    override val kodein = Kodein.lazy {
        bind<IntArray>(unSelectKey) with singleton {
            intArrayOf(R.drawable.menu_icon_gourmet_n,
                    R.drawable.menu_icon_ingredientsclassification_n,
                    R.drawable.menu_icon_menuclassification_n)
        }
        bind<IntArray>(selectKey) with singleton {
            intArrayOf(R.drawable.menu_icon_gourmet_s,
                    R.drawable.menu_icon_ingredientsclassification_s,
                    R.drawable.menu_icon_menuclassification_s)
        }
        bind<Array<String>>(menuTypeArrayKey) with singleton {
            resources.getStringArray(R.array.menu_type_array)
        }
        bind<Array<String>>(menuTypeKey) with singleton {
            resources.getStringArray(R.array.menu_list_array)
        }
        bind<MenuPresenter>() with singleton { MenuPresenter() }
    }

    private val tabEntities = ArrayList<CustomTabEntity>()

    private val mPresenter by instance<MenuPresenter>()

    override fun getLayoutId(): Int = R.layout.activity_menu_type

    override fun initView() {
        StatusBarHelper.setup(this)
        // The view must be attached before loadMenuInfo, so that the presenter has somewhere to
        // deliver showMenuInfo; onDestroy detaches it.
        mPresenter.attachView(this)
        mPresenter.loadMenuInfo(2.toString())
        mBackIv.setOnClickListener {
            finish()
        }

        searchTv.setOnSingleClickListener(800L) {
            startActivity<SearchActivity>()
        }

    }

    override fun initData() {
        // getIdentifier returns 0 when the platform has no such dimen, so the height falls back to
        // 24dp. On a density of 3.0 that is 72px.
        val statusBarHeight1: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight: Int = if (statusBarHeight1 > 0) {
            resources.getDimensionPixelSize(statusBarHeight1)
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24F, Resources.getSystem().displayMetrics).toInt()
        }
        testIv.minimumHeight = statusBarHeight

        // The loop is driven by the select icons, so the title and unselect arrays need at least
        // three entries each, or indexing throws.
        mSelectIcons.indices.forEach {
            val mTitle = mTitleArray[it]
            val select = mSelectIcons[it]
            val unSelect = mUnSelectIcons[it]
            tabEntities.add(TabEntity(mTitle, select, unSelect))
        }

        typeTabLayout.setTabData(tabEntities)
        // This listener and the page listener below keep the tab strip and the pager in step from
        // either side.
        typeTabLayout.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                typeTabLayout.currentTab = position
            }
        })
    }

    /**
     * Pages are added in the order cuisine, style, category, so page 1 shows style and page 2
     * shows category. The titles in menu_type_array are matched to pages by that position.
     */
    override fun showMenuInfo(data: MenuInfoBean) {
        val fragments = arrayListOf<Fragment>()
        val cuisine = data.cuisine
        val category = data.category
        val style = data.style
        val vFrag: Fragment = MenuTypeFragment.newInstance(cuisine, "cuisine")
        val bFrag: Fragment = MenuTypeFragment.newInstance(category, "category")
        val cFrag: Fragment = MenuTypeFragment.newInstance(style, "style")
        fragments.add(vFrag)
        fragments.add(cFrag)
        fragments.add(bFrag)
        viewPager.adapter = MyPagerAdapter(supportFragmentManager, fragments)
        // Every delivery of menu info replaces the adapter and returns to the first page.
        viewPager.currentItem = 0
    }

    /**
     * The isShowing checks make repeated showEmpty or hideLoading calls harmless, and a null
     * dialog is simply ignored.
     */
    override fun showEmpty() {
        val loadingDialog = this.loadingDialog
        if (loadingDialog != null && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    override fun hideLoading() {
        val loadingDialog = this.loadingDialog
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun showMenuPicture(menuInfoBean: MenuInfoPicBean) {
        // The list is cleared before adding, so each picture response replaces the shared contents
        // instead of adding to them.
        UserInfo.menuInfoList.clear()
        UserInfo.menuInfoList.addAll(menuInfoBean.datas)
    }

    override fun showError(msg: String, code: Int) {
        // A negative code is shown as the generic network error; any other code is passed to
        // ErrorToastHelper for its message.
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    override fun onRetry() {
        
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // The redirect does not return early, so the message-id handling below still runs even
            // after finish().
            val flag = intent.getBooleanExtra("tag", false)
            if (flag) {
                if (UserInfo.deviceMap.isEmpty()) {
                    startActivity<MessageCenterActivity>()
                    finish()
                }
            }

            // Marks the opened message as read and lowers the unread counter
            val messageId = intent.getIntExtra("id", -1)
            // The default of -1 skips intents without an id; an id of 0 is skipped as well.
            if (messageId > 0) {
                messageDao = DatabaseHelper.getInstance(this)?.getDao(MessageDB::class.java)
                messageQueryBuilder = messageDao?.queryBuilder()
                messageQueryBuilder?.let {
                    val query = it.where()
                    query.eq("id", messageId)
                    val messageList = query.query()
                    if (messageList.isNotEmpty()) {
                        val messageDB = messageList[0]
                        // Only unread rows lower the counter, so opening the same message twice
                        // counts once. For example, a counter of 3 becomes 2, and the row is saved
                        // with isRead = 1; opening it again leaves the counter at 2.
                        if (messageDB.isRead == 0) {
                            unReadNum--
                            messageDB.isRead = 1
                            messageDao?.update(messageDB)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val presenter = mPresenter
        // A new ModelRepository is created on each resume, built from the presenter's attached
        // view used as the Context.
        presenter.menuModel = ModelRepository(presenter.view as Context)
        val classify = 2.toString()
        // The request uses classify "2" and the current device type name. Results go to
        // MenuInfoPicConsumer and errors go to ThrowableLogConsumer.
        val disposable = presenter.menuModel.myService.getMenuInfoPic(classify,
                UserInfo.device.deviceTypeName)
                .applySchedulers()
                .subscribe(MenuInfoPicConsumer(presenter), ThrowableLogConsumer)
        // The subscription is handed to the presenter, so it is held together with the presenter's
        // other disposables.
        presenter.addDisposable(disposable)
    }

}
