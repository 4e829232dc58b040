/*
 * Shows the detail of one pressure-cook recipe. initView reads the ids from the intent, attaches
 * the presenter and asks it for the detail. The presenter answers through showPressureDetail,
 * which fills dataList and flavorNames and shows the first entry with showStep. Picking a flavour
 * in the popup maps the choice back to a dataList index. The like icon calls the presenter, whose
 * callbacks set isLiked and the icon. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.TasteMenuListView
import com.pelralia.thesuns.mvp.model.bean.PressureDetailBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.PressureMaterialAdapter

import app.view.PressureView
import app.presenter.PressureCookPresenter
import app.device.util.CommonUtils
import com.pelralia.thesuns.utils.StatusBarHelper

import app.common.ext.setVisible
import app.common.ext.singleClick
import app.common.ext.showToast as toast

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_pressure_cook_detail.*

class PressureCookDetailActivity: BaseActivity(),PressureView,View.OnClickListener {

    // Both bindings are built lazily on first use, once per activity, and both wrap this activity.
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureCookPresenter>() with singleton { PressureCookPresenter(this@PressureCookDetailActivity) }
        bind<TasteMenuListView>() with singleton { TasteMenuListView(this@PressureCookDetailActivity) }
    }

    private val mPresenter: PressureCookPresenter by instance()
    private val mListView: TasteMenuListView by instance()

    // Chooses which presenter call the like icon makes; only updateLikeState changes it.
    var isLiked = false
    // Holds the flavour of each dataList entry whose flavorMenu is true, in dataList order, so
    // popup position i means the i-th such entry.
    private val flavorNames = ArrayList<String>()
    private var menuId: String = ""
    private var detailId: String = ""
    private val dataList = ArrayList<PressureDetailBean.DataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_cook_detail
    }

    override fun initView() {
        mPresenter.attachView(this)
        mBackIv.singleClick(this)
        likeIv.singleClick(this)
        tasteTv.singleClick(this)
        makeBtn.singleClick(this)
        appointmentTv.singleClick(this)
        val statusBarHelper=StatusBarHelper
        statusBarHelper.initStatusBar(this)
        statusBarHelper.setToolbarPadding(this,mToolBar2)
        // A missing extra becomes an empty string; an empty detailId skips the load, so the screen
        // stays unfilled.
        detailId = intent.getStringExtra("detail_id") ?: ""
        menuId = intent.getStringExtra("id") ?: ""
        if (detailId.isNotEmpty())
            mPresenter.getPressureDetailData(detailId)
        mListView.run {
            // The popup position is turned into a dataList index. For example, if flavorMenu is
            // [false, true, true], the filtered indices are [1, 2], so position 0 shows entry 1.
            setMenuListClickListener { position ->
                showStep(dataList.indices.filter { dataList[it].flavorMenu }[position])
            }
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun onClick(rootView: View?) {
        when(rootView?.id){
            //返回
            R.id.mBackIv -> {
                finish()
            }
            //收藏
            R.id.likeIv ->{
                // Tapping toggles: liked sends a cancel, unliked sends a new favourite, both for
                // the current device and menuId.
                when(isLiked) {
                    //取消收藏
                    true -> mPresenter.cancelPressureReservation(UserInfo.device.deviceId,menuId)
                    //收藏
                    false -> mPresenter.pressureReservation(UserInfo.device.deviceId,menuId)
                }
            }
            //口味
            R.id.tasteTv ->{
                // With no flavour names the tap does nothing.
                when(flavorNames.isNotEmpty()){
                    true ->{
                        mListView.run {
                            setListData(flavorNames)
                            showPopupWindow(buttonLl)
                        }
                    }
                    false ->{
                    }
                }
            }
            //制作
            R.id.makeBtn ->{

            }
            //预约
            R.id.appointmentTv ->{

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // position is a dataList index; each call builds a new adapter over a fresh copy of that
    // entry's foods.
    private fun showStep(position: Int){
        when(dataList.isNotEmpty()){
            true ->{
                var data = dataList[position]
                materialRv.adapter = PressureMaterialAdapter(this, data.foods.toMutableList())
                materialRv.layoutManager = LinearLayoutManager(this)
                describeStepTv.text = data.summary
            }
            false ->{

            }
        }
    }

    override fun showPressureDetail(data: PressureDetailBean) {
        // A null or empty list leaves the screen as it was.
        when(data.data.isNullOrEmpty()){
            false ->{
                // Only the first entry sets the header image and whether the taste controls are
                // enabled.
                var bean = data.data[0]
                dataList.clear()
                CommonUtils.loadImageSized(this, bgIv, bean.detailImageName ?: "", "", 0)
                // Copies bgIv's height as it is at this moment into picrl.
                picrl.layoutParams = picrl.layoutParams.apply { height = bgIv.height }
                taste.isEnabled = bean.flavorMenu
                tasteTv.isEnabled = bean.flavorMenu
                arrowIv.setVisible(bean.flavorMenu)
                dataList.addAll(data.data)
                // Runs after dataList is refilled, so flavorNames follows the same order the click
                // mapping filters.
                dataList.forEach {
                    when(it.flavorMenu){
                        true ->{
                            flavorNames.add(it.flavor)
                        }
                        false ->{

                        }
                    }
                }
                // Starts on the first entry, whether or not it has a flavour menu.
                showStep(0)
            }
            true ->{

            }
        }
    }

    override fun onToggle(mac: String, isOn: Boolean) {
    }

    // This screen shows a recipe only; it keeps no device state.
    override fun saveValue(mac: String, state: Int) {
    }

    override fun showLoading() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun hideLoading() {
    }

    override fun onRetry() {
    }

    // Marks the menu as liked and shows the toast, whatever flag holds.
    override fun setPressureFlag(flag: Boolean) {
        updateLikeState(true)
    }

    // Marks the menu as not liked and shows the toast, whatever flag holds.
    override fun setPressureState(flag: Boolean) {
        updateLikeState(false)
    }

    // Updates the favourite icon and optionally shows the result toast
    private fun updateLikeState(liked: Boolean, showToast: Boolean = true) {
        isLiked = liked
        likeIv.setImageResource(when(liked) {
            true -> R.drawable.btn_myfavorite_s
            false -> R.drawable.btn_myfavorite_n
        })
        // Both callers leave showToast at its default of true, so every change shows a toast.
        if (showToast) {
            when(liked) {
                true -> toast(R.string.connection_success)
                false -> toast(R.string.connection_failed)
            }
        }
    }
}
