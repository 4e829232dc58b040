/*
 * Shows a three-tab menu-type screen: tab icons and titles come from Kodein bindings, and the
 * pages come from menu data the presenter delivers through showMenuInfo. The tab strip and the
 * ViewPager mirror each other's selection through a pair of listeners. onNewIntent reads "tag" and
 * "id" extras. For a positive id it marks the stored message read and lowers a per-user unread
 * counter kept in preferences.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Checkable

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
import com.pelralia.thesuns.ui.activity.MessageCenterActivity
import com.pelralia.thesuns.ui.adapter.MyPagerAdapter
import com.pelralia.thesuns.ui.fragment.standradization.StdDeviceMenuTypeFragment

import app.view.MenuInfoView
import app.presenter.MenuPresenter
import app.device.util.ErrorToastHelper
import app.device.util.DatabaseHelper
import app.device.util.Preference
import app.device.util.CommonUtils
import com.pelralia.thesuns.utils.StatusBarHelper

import app.view.util.ViewUtils

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

import kotlinx.android.synthetic.main.activity_std_menu_type.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StdMenuTypeActivity : BaseActivity(), MenuInfoView {

    /**
     * Every binding is a provider, so each lookup runs its block again. The two icon arrays and
     * the title array are read together by index in initData, so they must stay the same length.
     */
    override val kodein = Kodein.lazy {
        bind<IntArray>(UN_SELECT_KEY) with provider {
            intArrayOf(
                R.drawable.tab_icon_food_n,
                R.drawable.tab_icon_soup_n,
                R.drawable.tab_icon_refreshments_n
            )
        }

        bind<IntArray>(SELECT_KEY) with provider {
            intArrayOf(
                R.drawable.tab_icon_food_s,
                R.drawable.tab_icon_soup_s,
                R.drawable.tab_icon_refreshments_s
            )
        }

        bind<Array<String>>(MENU_TYPE_ARRAY_KEY) with provider {
            resources.getStringArray(R.array.menu_type_array)
        }

        bind<Array<String>>(MENU_TYPE_KEY) with provider {
            resources.getStringArray(R.array.menu_list_array)
        }

        bind<MenuPresenter>() with provider {
            MenuPresenter()
        }
    }

    private val mSelectIcons by instance<IntArray>(SELECT_KEY)

    private val mUnSelectIcons by instance<IntArray>(UN_SELECT_KEY)

    private val mTitleArray by instance<Array<String>>(MENU_TYPE_ARRAY_KEY)

    private val mTypeArray by instance<Array<String>>(MENU_TYPE_KEY)

    val mPresenter by instance<MenuPresenter>()

    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQueryBuilder: QueryBuilder<MessageDB, Int>? = null

    /**
     * The preference key is the user display name plus "_num", built once when the activity is
     * created; the default is 0.
     */
    private var unReadNum by Preference(CommonUtils.getUserNameDisplay() + "_num", 0)

    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun initView() {
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.std_color_background), 1.0f, true)

        mPresenter.attachView(this)

        // Asks for menu info with the string "2"; the result arrives through the view callbacks
        // below, such as showMenuInfo or showError.
        mPresenter.loadMenuInfo(2.toString())

        mBackIv.setOnClickListener {
            finish()
        }

        val searchView = searchTv
        // Ignores repeated taps within 800 ms
        searchView.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A tap passes if more than 800 ms have passed since the last accepted one, or if the
            // view is Checkable. For example, with taps at 1000, 1500 and 1900 ms, the second is
            // dropped and the time is not updated, so the third (900 ms after the first) passes.
            if (currentTime - ViewUtils.getLastClickTime(searchView) > 800L || searchView is Checkable) {
                ViewUtils.setLastClickTime(searchView, currentTime)
                ViewUtils.launchActivity(this, PressureSearchActivity::class.java)
            }
        }
    }

    override fun initData() {
        val statusBarHeight = getStatusBarHeight()
        // Gives testIv at least the status bar's height so it covers that strip.
        testIv.minimumHeight = statusBarHeight

        // Loops over the selected-icon indices, so the title and unselected arrays need at least
        // as many entries or indexing throws.
        for (index in mSelectIcons.indices) {
            val itemTitle = mTitleArray[index]
            val selectId = mSelectIcons[index]
            val unSelectId = mUnSelectIcons[index]
            mTabEntities.add(TabEntity(itemTitle, selectId, unSelectId))
        }
        typeTabLayout.setTabData(mTabEntities)
        // Tab taps move the pager, and page changes below move the tab, keeping both on the same
        // position.
        typeTabLayout.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                typeTabLayout.currentTab = position
            }
        })
    }



    private fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimen. If the identifier is 0 (not found), it
        // falls back to 24 dp converted with system metrics, e.g. 72 px at density 3.0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        } else
            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()

        return result
    }

    override fun showMenuInfo(data: MenuInfoBean) {

        val cuisine = data.cuisine
        val style = data.style
        val category = data.category

        // The second argument names the data kind, and page i is what tab i selects, so this order
        // must match the title array order.
        val cuisineFragment = StdDeviceMenuTypeFragment.newInstance(cuisine, "cuisine")
        val styleFragment = StdDeviceMenuTypeFragment.newInstance(style, "style")
        val categoryFragment = StdDeviceMenuTypeFragment.newInstance(category, "category")

        val fragments = ArrayList<StdDeviceMenuTypeFragment>()
        fragments.add(cuisineFragment)
        fragments.add(styleFragment)
        fragments.add(categoryFragment)

        // Each call builds a new adapter over fresh fragments and returns to the first page.
        viewPager.adapter = MyPagerAdapter(supportFragmentManager, fragments)

        viewPager.currentItem = 0
    }

    companion object {
        private const val SELECT_KEY = "select"

        private const val UN_SELECT_KEY = "unSelect"

        private const val MENU_TYPE_ARRAY_KEY = "menuTypeArray"

        private const val MENU_TYPE_KEY = "menuType"
    }

    override fun onRetry() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_std_menu_type
    }

    override fun showEmpty() {
        // Shows the loading dialog only when it exists and is hidden; a null dialog does nothing.
        if (loadingDialog?.isShowing == false) loadingDialog?.show()
    }

    override fun hideLoading() {
        // Dismisses only a dialog that is showing.
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the view attached in initView.
        mPresenter.detachView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            val isInitState = intent.getBooleanExtra("tag", false)
            // finish() does not return, so the id handling below still runs after the message
            // center is launched.
            if (isInitState && UserInfo.deviceMap.isEmpty()) {
                ViewUtils.launchActivity(this, MessageCenterActivity::class.java)
                finish()
            }

            // A missing id yields -1, and only ids above 0 are handled.
            val messageId = intent.getIntExtra("id", -1)

            // Marks the opened message as read and lowers the unread counter
            if (messageId > 0){
                // If the helper or DAO is null, the safe calls leave the builders null and nothing
                // is queried.
                messageDao = DatabaseHelper.getInstance(this)?.getDao(MessageDB::class.java)
                messageQueryBuilder = messageDao?.queryBuilder()
                val queryBuilder = messageQueryBuilder?.where()
                messageQueryBuilder?.let {messageQueryBuilder ->
                    queryBuilder?.let {queryBuilder ->
                        queryBuilder.eq("id", messageId)
                        queryBuilder.query().let {
                            if (it.isNotEmpty()){
                                val unRead = it[0]
                                // Only the first matching row is checked, and only if it is
                                // unread. Setting isRead to 1 and saving it means reopening the
                                // same message does not lower the counter again.
                                if (unRead.isRead == 0){
                                    unReadNum--
                                    unRead.isRead = 1
                                    messageDao?.update(unRead)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    override fun showError(msg: String, error_code: Int) {
        // Negative codes show the generic network error; other codes are passed to
        // ErrorToastHelper, which picks the message.
        if (error_code < 0) ViewUtils.showToast(this, R.string.net_error)
        else ErrorToastHelper.instance.showErrorMessage(this, error_code)
    }

    override fun showMenuPicture(menuInfoBean: MenuInfoPicBean) {

    }
}
