/*
 * Shows the collected single menus for the current device in a swipeable list and lets the user
 * open one or remove it from the collection. initView attaches this view to MyCollectionPresenter.
 * Each onResume asks it for the collection, and it answers through the MenuListView2 callbacks
 * (showMenuList, showError, hideLoading). Swiping a row reveals a cancel-collect button, which
 * sends that row's menuId to syncMenu. EventBus events arrive only between onStart and onStop and
 * show toasts or a reminder dialog.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.SureDialog
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.cook.MenuListView2
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.MyCollectionPresenter
import com.pelralia.thesuns.ui.adapter.SingleCollectionAdapter
import app.device.util.ErrorToastHelper
import app.view.util.ViewUtils
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

/**
 * 单品收藏列表界面
 */
class SingleCollectionActivity : BaseActivity(), MenuListView2 {

    override fun getLayoutId(): Int = R.layout.activity_my_collection

    /**
     * The graph is built lazily on first injection, and each binding is a singleton within it. The
     * presenter, layout manager, adapter and dialog are therefore each created once per activity
     * instance, and the presenter is created in collect mode.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<MyCollectionPresenter>() with singleton { MyCollectionPresenter(collect = true) }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@SingleCollectionActivity, RecyclerView.VERTICAL, false) }
        bind<SingleCollectionAdapter>() with singleton { SingleCollectionAdapter(this@SingleCollectionActivity, mutableListOf(), R.layout.item_single_menu_cook_layout) }
        bind<SureDialog>() with singleton { SureDialog(this@SingleCollectionActivity) }
    }

    private val mPresenter: MyCollectionPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: SingleCollectionAdapter by instance()
    private val mDialog: SureDialog by instance()

    /**
     * Passed to syncMenu whenever the SureDialog is dismissed.
     */
    private var pendingId = ""

    override fun onRetry() {}

    override fun setEmptyState(empty: Boolean) {}

    /**
     * attachView must run before any presenter call, so that results have a view to report to.
     */
    override fun initView() {
        mPresenter.attachView(this)
        // Any way of dismissing the dialog triggers a sync with the device id and the current
        // pendingId.
        mDialog.setOnDismissListener {
            mPresenter.syncMenu(UserInfo.device.deviceId, pendingId)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.my_collection)
        backIv.setOnClickListener { finish() }
        collectionTv.setOnClickListener {
            ViewUtils.openActivity(this, SingleMenuTypeActivity::class.java)
        }

        /**
         * 创建RecyclerView的临时菜单(先创建再根据position来确定哪一项被点击)
         */
        val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, viewType ->
            val width = ViewUtils.dp2px(this, 70)
            // Every row gets one right-side button, 70dp wide and 136dp high. The left menu and
            // viewType are not used.
            val height = ViewUtils.dp2px(this, 136)
            val deleteItem = SwipeMenuItem(this)
                    .setBackgroundColor(resources.getColor(R.color.btn_bg))
                    .setTextColor(Color.WHITE)
                    .setBackground(resources.getDrawable(R.drawable.swipe_bg))
                    .setHeight(height)
                    .setWidth(width)
            // The button label is the cancel-collect string, and clicking it is handled by the
            // menu click listener below.
            deleteItem.text = getString(R.string.cancel_collect)
            rightMenu.addMenuItem(deleteItem)
        }
        //设置菜单创建器
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)

        /**
         * RecyclerView的菜单item响应事件
         */
        recyclerView.setOnItemMenuClickListener { menuBridge, position ->
            // 关闭被点击的菜单
            menuBridge.closeMenu()

            val menuDirection = menuBridge.direction // 左侧还是右侧菜单
            val menuPosition = menuBridge.position   // 菜单在RecyclerView的Item中的position

            // The guard only checks that the list is non-empty. The row at the given position is
            // then used to sync by its menuId together with the current device id.
            val menuList = mAdapter.dataList
            if (!menuList.isNullOrEmpty()) {
                mPresenter.syncMenu(UserInfo.device.deviceId, menuList[position].menu.menuId)
            }
        }

        // Opens the detail screen for the tapped row.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.dataList[position]
            val intent = Intent(this, SingleCookDetailActivity::class.java)
            // The detail screen receives both identifiers: "id" carries menu.menuId and
            // "detail_id" carries menu.id.
            intent.putExtra("id", item.menu.menuId)
            intent.putExtra("detail_id", item.menu.id)
            intent.putExtra("name", item.menu.name)
            this.startActivity(intent)
        }

        // Keeps each row's isOpen flag in step with its swipe menu, so the adapter can render the
        // open or closed state.
        recyclerView.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(position: Int) {
                mAdapter.run {
                    val list = dataList
                    // Positions outside the list are ignored, which protects against callbacks
                    // that arrive after the data has changed.
                    if (position in 0 until list.size) {
                        val item = list[position]
                        item.isOpen = false
                        list[position] = item
                        dataList = list
                        // Only the one row is redrawn. With change animations turned off below,
                        // the redraw does not flicker.
                        notifyItemChanged(position)
                    }
                }
            }

            override fun onMenuOpenListener(position: Int) {
                mAdapter.run {
                    val list = dataList
                    if (position in 0 until list.size) {
                        val item = list[position]
                        item.isOpen = true
                        list[position] = item
                        dataList = list
                        notifyItemChanged(position)
                    }
                }
            }
        })

        // Draws separators between rows in the main background colour, with white and a 15dp size
        // passed as the other two arguments.
        recyclerView.addItemDecoration(DefaultItemDecoration(resources.getColor(R.color.main_background),
                Color.WHITE, ViewUtils.dp2px(this, 15)))
        //关闭item刷新动画，避免刷新数据时闪烁
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
    }

    /**
     * Switches between the list and the empty-state layout, so exactly one of them is visible.
     */
    private fun setDataVisible(isVisible: Boolean) {
        ViewUtils.setVisible(recyclerView, isVisible)
        ViewUtils.setVisible(dataNullLayout, !isVisible)
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showMenuList(list: List<SingleMenuInfoBean.DataBean>) {
        // An empty result only switches to the empty layout. The adapter is not given the empty
        // list.
        if (list.isEmpty()) {
            setDataVisible(false)
        } else {
            setDataVisible(true)
            // The adapter gets a mutable copy, because the swipe listeners replace its entries in
            // place.
            mAdapter.dataList = list.toMutableList()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * A positive errorCode shows the matching error message. Zero or a negative code shows the
     * generic network-error toast.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode > 0) {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        } else {
            ViewUtils.showToast(this, R.string.net_error)
        }
    }

    /**
     * When isRefresh is true, the collection is reloaded with the flag set to false and a
     * connection-failed toast is shown. When it is false, nothing happens.
     */
    override fun setRefreshing(isRefresh: Boolean) {
        if (isRefresh) {
            mPresenter.loadCollectionStatus(UserInfo.device.deviceId, false)
            //提示连接失败
            ViewUtils.showToast(this, R.string.connection_failed)
        }
    }

    /**
     * The view is detached after super.onDestroy, so the presenter no longer calls into the
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Item names are joined with commas and put before the success or failure text. If both
        // lists are non-empty, two toasts appear one after the other.
        if (event.successList.isNotEmpty()) ViewUtils.showToast(this, message = "${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        if (event.errorList.isNotEmpty()) ViewUtils.showToast(this, message = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // The dialog text is built from the event by buildUpdateMessage.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, so the list reflects changes made in
        // SingleMenuTypeActivity or on the detail screen.
        mPresenter.loadCollectionStatus(UserInfo.device.deviceId, true)
    }

    override fun onStart() {
        super.onStart()
        // Registration here pairs with the unregister in onStop, so events are delivered only
        // while the activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
