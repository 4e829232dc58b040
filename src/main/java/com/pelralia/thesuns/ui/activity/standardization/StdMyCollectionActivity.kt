/*
 * Shows the device's saved standardized recipes in a swipeable list, lets the user drop one
 * through a right-side swipe button, and opens a recipe's detail screen on tap. Data flows through
 * CollectionPresenter2: onResume asks it for all collections of UserInfo.device.deviceId, and it
 * answers through showStdCollections, showError, showEmpty, hideLoading and setStdCollectionFlag.
 * A swipe-menu click stores the row in selectedPosition before calling collect, so
 * setStdCollectionFlag can remove that row when the presenter reports success. EventBus callbacks
 * for download results and messages are delivered only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.device.util.ErrorToastHelper
import app.presenter.CollectionPresenter2
import app.common.ext.dp2px
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import app.view.StdCollectionView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.SureDialog
import com.pelralia.thesuns.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.StdCollectionMenu
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.standradization.StdCollectionAdapter
import kotlinx.android.synthetic.main.activity_std_my_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

/**
 * 标准化模块的菜谱收藏Activity
 *
 */
class StdMyCollectionActivity : BaseActivity(), StdCollectionView {
    /**
     * Stays -1 until a swipe-menu click, and is then read by setStdCollectionFlag to know which
     * adapter row to remove.
     */
    private var selectedPosition = -1//当前选中的position
    private var selectedMenuId = ""//当前选中的menuId

    override fun getLayoutId(): Int = R.layout.activity_std_my_collection
    override fun onRetry() {}

    /**
     * Kodein.lazy builds these bindings on first injection, and singleton makes each delegate
     * below resolve to a single instance for this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CollectionPresenter2>() with singleton { CollectionPresenter2() }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(
                this@StdMyCollectionActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
        }
        bind<StdCollectionAdapter>() with singleton {
            StdCollectionAdapter(
                context = this@StdMyCollectionActivity,
                mDatas = arrayListOf(),
                layoutResId = R.layout.item_std_favorite_menu_list_layout
            )
        }
        bind<SureDialog>() with singleton {
            SureDialog(this@StdMyCollectionActivity)
        }
    }
    private val mPresenter: CollectionPresenter2 by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: StdCollectionAdapter by instance()
    private val mDialog: SureDialog by instance()

    override fun initView() {
        // The view must be attached before any presenter call; onDestroy detaches it.
        mPresenter.attachView(this)

        // Any dismissal of this dialog sends a collect request for selectedMenuId on the current
        // device.
        mDialog.setOnDismissListener {
            //删除当前收藏项
            mPresenter.collect(UserInfo.device.deviceId, selectedMenuId)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.my_collection)
        backIv.setOnClickListener {
            finish()
        }
        collectionTv.setOnClickListener {
            startActivity(StdMenuListActivity::class.java)
        }
        // Builds one right-side action per row, as tall as the row and 88 dp wide, labelled with
        // cancel_collect; the left menu and view type are ignored.
        val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val item = SwipeMenuItem(this)
            item.setBackgroundColor(resources.getColor(R.color.btn_bg))
            item.setTextColor(Color.WHITE)
            item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(dp2px(88))
                .setText(getString(R.string.cancel_collect))
            rightMenu.addMenuItem(item)
        }
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)

        // The guard skips the request when the adapter holds no data. selectedPosition is set
        // before collect so the result callback removes the same row. For example, swiping row 2
        // sets selectedPosition to 2 and sends that row's menuId; a later
        // setStdCollectionFlag(true) then calls removeItem(2).
        recyclerView.setOnItemMenuClickListener(OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            // 左侧还是右侧菜单：
            val direction = menuBridge.direction
            val menuPosition = menuBridge.position
            val datas = mAdapter.data
            if (!datas.isNullOrEmpty()) {
                selectedPosition = adapterPosition
                mPresenter.collect(UserInfo.device.deviceId, datas[adapterPosition].menu.menuId)
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        // The same menuId goes under both the detail_id and id extras, together with the recipe
        // name.
        mAdapter.setOnItemClickListener { itemView, viewType, position ->
            val bean = mAdapter.data[position]
            val intent = Intent(this@StdMyCollectionActivity, StdCookDetailActivity2::class.java)
            intent.putExtra("detail_id", bean.menu.menuId)
            intent.putExtra("id", bean.menu.menuId)
            intent.putExtra("name", bean.menu.name)
            startActivity(intent)
        }
    }

    /**
     * 设置菜谱是否可见
     */
    private fun setListVisible(isVisible: Boolean) {
        recyclerView.setVisible(isVisible)
        dataNullLayout.setVisible(!isVisible)
    }

    //loading
    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * 显示标准化收藏菜谱
     */
    override fun showStdCollections(list: List<StdCollectionMenu.DataBean>) {
        // An empty list only swaps in dataNullLayout and leaves the adapter's previous data in
        // place.
        if (list.isEmpty()) setListVisible(false)
        else {
            setListVisible(true)
            mAdapter.data = list
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Positive codes are turned into a message by ErrorToastHelper; zero or negative codes show
     * the generic network error, and msg is not displayed.
     */
    override fun showError(msg: String, code: Int) {
        if (code > 0) ErrorToastHelper.instance.showErrorMessage(this, code)
        else showToast(R.string.net_error)
    }

    /**
     * 设置收藏标识
     */
    override fun setStdCollectionFlag(isCollected: Boolean) {
        // False does nothing. True removes the selected row, and if that was the last row the
        // empty layout replaces the list.
        if (isCollected) {
            //取消收藏成功
            //删除当前position的数据
            mAdapter.removeItem(selectedPosition)
            //判断当前收藏列表是否为空
            if (mAdapter.data.isEmpty()) {
                //如果没有收藏项，设置为空
                setListVisible(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * 下载结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each list is joined with commas and followed by a localized suffix, so one result can
        // produce both a success toast and a failure toast.
        if (result.successList.isNotEmpty())
            showToast(
                msg = "${result.successList.joinToString(",")}${getString(R.string.download_success)}",
                duration = Toast.LENGTH_LONG
            )
        if (result.errorList.isNotEmpty()) {
            showToast(
                msg = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}",
                duration = Toast.LENGTH_LONG
            )
        }
    }

    /**
     * 注册消息回调,界面更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each MessageEvent opens a new RemindDialog whose text comes from buildUpdateMessage.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onResume() {
        super.onResume()
        //每次界面重新出现，都重新请求一次最新的数据
        mPresenter.fetchAllCollections(UserInfo.device.deviceId)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the two @Subscribe methods from
        // running while the activity is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
