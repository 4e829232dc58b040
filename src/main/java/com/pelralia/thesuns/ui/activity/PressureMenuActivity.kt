/*
 * Shows pressure menu categories as tabs, each paired with a page in a ViewPager that holds one
 * list fragment per category. initView writes the device product id into UserInfo, attaches this
 * activity to the presenter and asks it for menus by that id. The presenter answers through the
 * OtherMenuView callbacks, mainly showMenuCategories or showError. initData links tab selection
 * and page selection in both directions, so either control moves the other. The presenter comes
 * from a lazy Kodein singleton binding and is detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener
import app.common.ext.showToast
import app.common.ext.setVisible as toggle
import app.view.OtherMenuView
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import app.presenter.PressureMenuPresenter
import com.pelralia.thesuns.ui.adapter.MyPagerAdapter
import com.pelralia.thesuns.ui.fragment.PressureMenuListFragment
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.utils.StatusBarHelper
import kotlinx.android.synthetic.main.activity_pressure_menu.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

class PressureMenuActivity : BaseActivity(), OtherMenuView {

    /**
     * Lazy, so the binding graph is built on the first use of mPresenter; singleton gives this
     * activity's container exactly one presenter instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureMenuPresenter>() with singleton {
            PressureMenuPresenter()
        }
    }

    private val mPresenter by instance<PressureMenuPresenter>()

    override fun showMenuCategories(data: List<StdOtherMenuCategoryBean>) {
        // An empty list shows nullLayout and hides contentLl. In that case no tab data or adapter
        // is set, so whatever the pager held before stays in place.
        setContentVisible(data.isNotEmpty())


        //初始化fragment适配器
        val fragmentList: ArrayList<Fragment> = arrayListOf()
        //初始化菜单集合
        val mTabEntities: ArrayList<CustomTabEntity> = arrayListOf()


        if (data.isNotEmpty()) {
            data.forEachIndexed { index, it ->
                val entity = TabEntity(
                    it.name,
                    url = true,
                    unSelectUrl = it.unactiveIconFilename,
                    selectUrl = it.activeIconFilename
                )
                mTabEntities.add(entity)

                val fragment = PressureMenuListFragment()
                val arguments = Bundle()
                // Each page receives the category id as a string under "id" and an empty
                // "key_name".
                arguments.putString("id",it.id.toString())
                arguments.putString("key_name","")
                fragment.arguments = arguments
                // 已存在的同位置fragment优先复用
                val name = makeFragmentName(vp.id, index)
                // When the FragmentManager already holds a fragment under this page's tag, that
                // instance is reused. The freshly built fragment and its arguments are then
                // discarded.
                fragmentList.add(supportFragmentManager.findFragmentByTag(name) ?: fragment)
            }
            mainTypeTl.setTabData(mTabEntities)
            vp.adapter = MyPagerAdapter(supportFragmentManager, fragmentList)
            vp.currentItem = 0
        }
    }
    /**
     * Builds the tag in the pattern FragmentPagerAdapter gives its pages, android:switcher:<pager
     * id>:<position>. For pager id 100 and index 2 it returns android:switcher:100:2.
     */
    private fun makeFragmentName(viewId: Int, index: Int): String {
        return "android:switcher:$viewId:$index"
    }

    private fun setContentVisible(visible: Boolean) {
        nullLayout.toggle(!visible)
        contentLl.toggle(visible)
    }


    override fun initView() {
        StatusBarHelper.initStatusBar(this)
        //设置status bar 高度
        testIv.minimumHeight = StatusBarHelper.getStatusBarHeight(this)

        // The product id is written here because the next request reads it back from UserInfo.
        UserInfo.device.productId = "361"



        // attachView comes before getMenus so the result callbacks have a view to reach.
        mPresenter.attachView(this)
       mPresenter.getMenus(UserInfo.device.productId)


    }

    override fun initData() {
        // Tab clicks move the pager, and the page listener below moves the tab back, keeping both
        // indexes equal.
        mainTypeTl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mainTypeTl.currentTab = position
            }
        })
        vp.setNoScrollAnim(false)
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        setContentVisible(false)
        // A positive code is handed to ErrorToastHelper. Zero or a negative code, for example -1,
        // falls back to the generic net_error toast.
        if (errorCode > 0) {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        } else {
            showToast(R.string.net_error)
        }
    }

    override fun showOtherMenus(data: List<StdOtherMenu>) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_menu
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the view reference the presenter received in initView.
        mPresenter.detachView()
    }

    override fun onRetry() {
    }
}
