/*
 * Shows a device's detail screen. It loads the device info, splits the device's function areas
 * across two ViewPager2 pages, and lists the second page's areas in a menu. initView attaches the
 * presenter first. Then, if the model reports no update is needed for the product id, it parses
 * the JSON from getMenuInfo2 directly; otherwise it subscribes to a fetch whose consumers report
 * back to this view. The shared PressureOperateModel carries menu state: the right icon posts
 * toggles, and an observer opens PressureMenuActivity for states with a non-null deviceFunction.
 * The presenter is detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mqtt.model.AirQueryInfoBean
import app.view.AirQueryView
import com.pelralia.thesuns.mvp.model.PressureOperateModel
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.DeviceInfoConsumer
import app.presenter.SingleDevicePresenter
import app.presenter.ViewErrorConsumer
import com.pelralia.thesuns.ui.adapter.MyViewPagerAdapter
import com.pelralia.thesuns.ui.adapter.PressureMenuAdapter
import com.pelralia.thesuns.ui.fragment.PressureMoreFragment
import com.pelralia.thesuns.ui.fragment.PressureOperateFragment
import app.common.ext.singleClick as clickNoRepeat
import app.common.ext.startActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_pressure_detail.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureDetailActivity : BaseActivity(), AirQueryView {
    val mPresenter: SingleDevicePresenter by instance()

    val mControlModel: PressureOperateModel by instance()

    /**
     * Kodein.lazy builds these bindings on the first instance() access, and singleton gives one
     * presenter and one view model per activity instance.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<SingleDevicePresenter>() with singleton {
            SingleDevicePresenter(this@PressureDetailActivity)
        }
        // ViewModelProviders ties this model to the activity, so it outlives configuration changes
        // while the presenter singleton does not.
        bind<PressureOperateModel>() with singleton {
            ViewModelProviders.of(this@PressureDetailActivity).get(PressureOperateModel::class.java)
        }

    }
    override fun getLayoutId(): Int = R.layout.activity_pressure_detail

    override fun initView() {
        mPresenter.attachView(this)
        val mac =UserInfo.device.productId
        if(mPresenter.view!=null){
            if(!mPresenter.model.needsUpdate(mac)){
                val json = mPresenter.model.getMenuInfo2(mac)
                // A null or empty JSON string leaves the screen unpopulated, because this branch
                // starts no fetch.
                if(!json.isNullOrEmpty()){
                    var data = Gson().fromJson(json,DeviceInfoBean::class.java)
                    mPresenter.view?.showQueryDevice(data)
                }
            } else {
                mPresenter.view?.showEmpty()
                // DeviceInfoConsumer receives the view, presenter and product id to handle the
                // result, and errors go to ViewErrorConsumer.
                val disposable = mPresenter.model.getSingleDevice(mac)
                    .subscribe(DeviceInfoConsumer(mPresenter.view!!, mPresenter, mac), ViewErrorConsumer(
                        mPresenter.view!!
                    ))
                // Registering the subscription with the presenter lets the presenter own its
                // disposal.
                mPresenter.addDisposable(disposable)
            }
        }
        // Only states whose deviceFunction is non-null open the menu screen; the toggle below
        // always posts null there, so it never triggers this.
        mControlModel.data.observe(this@PressureDetailActivity, Observer {
            if(it.deviceFunction!=null){
                startActivity<PressureMenuActivity>()
            }
        })
        // The click lambda captures menuOpen, so taps alternate: the first posts true, the second
        // false.
        var menuOpen = false
        mBackIv.clickNoRepeat{
            finish()
        }
        rightIv.clickNoRepeat{
            menuOpen = !menuOpen
            mControlModel.setData(PressureOperateModel.PressureState(menuOpen, null))
        }
    }

    override fun initData() {

    }

    override fun onRetry() {

    }

    override fun showError(msg: String, resultCode: Int) {
    }

    override fun setQueryFlag(mac: String, b: Boolean) {
    }

    override fun showAirQuery(mac: String, info: AirQueryInfoBean) {
    }

    override fun showQueryDevice(data: DeviceInfoBean) {
        val functionBeanList = data.data.funcAreaBList
        val funBList = arrayListOf<DeviceInfoBean.FunctionBean>()
        // The first function area is dropped; an empty funcAreaBList leaves funBList empty.
        funBList.addAll(functionBeanList.subList(minOf(1,functionBeanList.size),functionBeanList.size))
        //默认是两个Fragment
        val fragment1 =  funBList.subList(0,minOf(2,funBList.size))
        // Take seven function areas: funBList holds six, fragment1 gets indices 0–1 and fragment2
        // gets 2–5. With only two left, fragment2 is empty; minOf keeps every subList bound in
        // range.
        val fragment2 =  funBList.subList(minOf(2,funBList.size),funBList.size)
        var list: ArrayList<Fragment> = arrayListOf()

        var fm = PressureOperateFragment()
        val bundle = Bundle()
        fm.mData = fragment1
        fm.multiColumn = false
        // If a fragment with the switcher tag already exists, that one is returned and fm, with
        // its data, is not used.
        list.add(findOrUseFragment(infoVp,0,fm))
        list.add(findOrUseFragment(infoVp,1, PressureMoreFragment().apply {
            mData = fragment2
        }))
        val adapter = MyViewPagerAdapter(this, list)
        // The indicator has two points, one per page, and onPageSelected keeps the selected point
        // in step with the pager.
        pointView.setPointSize(2)
        pointView.setSelected(0)
        infoVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                pointView.setSelected(position)
            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })
        infoVp.adapter = adapter

        // The menu list shows the same areas as the second page.
        val menuAdapter = PressureMenuAdapter(this,fragment2)
        menuRv.adapter = menuAdapter
        menuRv.layoutManager = LinearLayoutManager(this)
    }

    override fun showQueryProperty(id: String, info: StdPropertyDB) {

    }

    override fun hideLoading() {

    }

    override fun showEmpty() {
    }

    fun findOrUseFragment(
        vp: ViewPager2,
        position: Int,
        createIfDoesntExist: Fragment
    ): Fragment {
        // For a pager id of 7 and position 1 the tag is "android:switcher:7:1".
        val tag = "android:switcher:" + vp.id.toString() + ":" + position

        return supportFragmentManager.findFragmentByTag(tag) ?: createIfDoesntExist
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here keeps the presenter from holding this activity after it is destroyed.
        mPresenter.detachView()
    }



}
