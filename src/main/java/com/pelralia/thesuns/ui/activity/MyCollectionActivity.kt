/*
 * Shows the device's saved recipe favourites in a swipeable list and lets the user open a recipe
 * or remove it. A Kodein container builds the presenter, layout manager, adapter and dialog once
 * for each activity instance. initView attaches the presenter and initData wires up the list, its
 * swipe menu and its click handlers. onResume asks the presenter to load the collection, and the
 * presenter answers through showCollections, showError and setCollectionFlag, where a successful
 * removal triggers a reload. EventBus events are received only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.SureDialog
import com.pelralia.thesuns.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenu
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.CollectionBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.CollectionAdapter
import app.device.util.ErrorToastHelper
import app.presenter.CollectionPresenter3
import app.common.ext.dp2px
import app.common.ext.startActivity as launchActivity
import app.common.ext.setVisible
import app.common.ext.showToast
import app.view.CollectionView
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.Kodein
import org.byteam.superadapter.OnItemClickListener

/**
 *    我的收藏
 */

class MyCollectionActivity : BaseActivity(),CollectionView {
    /**
     * The container is lazy, so each binding is built only when its delegated property below is
     * first read. Singleton means one instance per container, which here means one per activity
     * instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        //把Presenter作为单例进行注入
        bind<CollectionPresenter3>() with singleton {
            CollectionPresenter3()
        }
        //LinearLayoutManager
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@MyCollectionActivity, LinearLayoutManager.VERTICAL, false)
        }
        //适配器的初始化
        bind<CollectionAdapter>() with singleton {
            // The adapter starts with an empty list, and showCollections replaces its items once
            // data arrives.
            val list = mutableListOf<CollectionBean.DatasBean>()
            CollectionAdapter(this@MyCollectionActivity,list,R.layout.item_menu_cook_layout)
        }
        bind<SureDialog>() with singleton {
            SureDialog(this@MyCollectionActivity)
        }
    }
    /**
     * These properties are resolved from kodein on first read, and initView is where mPresenter is
     * first touched.
     */
    private val mPresenter: CollectionPresenter3 by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: CollectionAdapter by instance()
    private val mDialog : SureDialog by instance()
    private var pendingId: String = ""
    override fun initView() {
        mPresenter.attachView(this)
        // However the dialog is dismissed, the presenter is asked to cancel the entry held in
        // pendingId for the current device.
        mDialog.setOnDismissListener {
            mPresenter.cancelCollection(UserInfo.device.deviceId, pendingId)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.my_collection)
        backIv.setOnClickListener { finish() }
        collectionTv.setOnClickListener {
            launchActivity(MenuTypeActivity::class.java)
        }
        // Every row gets the same single right-side item, whatever its position.
        val creator = object : SwipeMenuCreator {
            override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
                // dp2px converts the 134dp height and the 78dp width to pixels, so the button
                // scales with screen density.
                val deleteItem = SwipeMenuItem(this@MyCollectionActivity)
                    .setBackgroundColor(resources.getColor(R.color.btn_bg))
                    .setTextColor(Color.WHITE)
                    .setBackground(resources.getDrawable(R.drawable.swipe_bg))
                    .setHeight(dp2px(134))
                    .setWidth(dp2px(78))
                    .setText(getString(R.string.cancel_collect))
                rightMenu.addMenuItem(deleteItem)

            }

        }
        recyclerView.setSwipeMenuCreator(creator)
        recyclerView.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                // The menu is closed first so the row does not stay swiped open while the list is
                // reloaded.
                menuBridge.closeMenu()

                val direction = menuBridge.direction // 左侧还是右侧菜单。
                val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
                // With no items there is no row to look up at adapterPosition, so nothing is sent.
                val list = mAdapter.items ?: return
                if (list.isEmpty())
                    return
                // The entry is removed by the tapped row's menu id. The list is refreshed only
                // when the presenter reports success through setCollectionFlag.
                mPresenter.cancelCollection(UserInfo.device.deviceId,list[adapterPosition].menu.id)
            }
        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int, real: Int) {
                val list =  mAdapter.items
                // The index into items is real, not position.
                val bean = list[real]
                val intent = Intent(this@MyCollectionActivity, CookDetailActivity2::class.java)
                // The parent menu supplies the id, the shortcut flag and the name, while detail_id
                // carries the row's own menu id.
                intent.putExtra("id", bean.menu.parentMenu.id)
                intent.putExtra("detail_id", bean.menu.id)
                intent.putExtra("is_shortcut", bean.menu.parentMenu.fastFood)
                intent.putExtra("name", bean.menu.parentMenu.name)
                startActivity(intent)
            }
        })

        //RecyclerView左右滑动的监听
        recyclerView.setMenuListener(object : MenuListener {
            // The close and open listeners record the swipe state in the bean's isOpen flag and
            // rebind only that row. Positions outside the list are ignored.
            override fun onMenuCloseListener(position: Int) {
                val mAdapter = mAdapter
                val list = mAdapter.items
                if (position < 0 || position >= list.size)
                    return
                var bean = list[position]
                bean.isOpen = false
                list[position] = bean
                mAdapter.items = list
                mAdapter.notifyItemChanged(position)
            }

            override fun onMenuOpenListener(position: Int) {
                val mAdapter = mAdapter
                val list = mAdapter.items
                if (position < 0 || position >= list.size)
                    return
                var bean = list[position]
                bean.isOpen = true
                list[position] = bean
                mAdapter.items = list
                mAdapter.notifyItemChanged(position)
            }
        })
        //增加列表分隔线
        val dividerDecoration = DefaultItemDecoration(
            resources.getColor(R.color.main_background),
            Color.WHITE,
            dp2px(8)
        )
        this.recyclerView.addItemDecoration(dividerDecoration)
        (this.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        this.recyclerView.layoutManager = layoutManager
        this.recyclerView.adapter = mAdapter


    }


    /**
     * Exactly one of the list and the empty placeholder is shown at a time.
     */
    fun setListVisible(visible : Boolean) {
        recyclerView.setVisible(visible)
        dataNullLayout.setVisible(!visible)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun onRetry() {
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showCollections(list: List<CollectionBean.DatasBean>) {
        // An empty result shows the placeholder and leaves the adapter's current items in place.
        if (list.isEmpty()) {
            setListVisible(false)
            return
        }
        setListVisible(true)
        mAdapter.items = list
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(errorMsg: String, code: Int) {
        // A positive code is turned into a message by ErrorToastHelper, while zero or a negative
        // code shows the generic network-error string.
        if (code > 0) {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        } else {
            showToast(R.string.net_error)
        }
    }

    override fun setCollectionFlag(IsSuccess: Boolean) {
        if (IsSuccess) {
            // After success the list is reloaded with false as the second argument, whereas
            // onResume passes true.
            mPresenter.loadCollection(UserInfo.device.deviceId, false)
            showToast(R.string.connection_failed)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with the attachView call in initView.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each non-empty list gives its own long toast, so a mixed result shows two. For example,
        // a successList of ["A", "B"] shows "A,B" followed by the download-success string.
        if (!result.successList.isEmpty()) {
            showToast(msgStr = result.successList.joinToString(",") + getString(R.string.download_success), long = true)
        }
        if (!result.errorList.isEmpty()) {
            showToast(msgStr = result.errorList.joinToString(",") + getString(R.string.download_failed), long = true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // A new reminder dialog is built and shown for every event received.
        RemindDialog(this,buildUpdateMessage(messageEvent)).show()
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume refreshes the list each time the screen returns to the foreground,
        // for example after coming back from MenuTypeActivity or CookDetailActivity2.
        mPresenter.loadCollection(UserInfo.device.deviceId, true)
    }

    override fun onStart() {
        super.onStart()
        // This registration pairs with the unregister in onStop. The Subscribe annotations deliver
        // the events on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
