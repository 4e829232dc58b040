/*
 * Shows the device's collected menus in a swipeable list and lets the user remove one through a
 * right-side swipe action. Rows come from MyCollectionPresenter through showMenuList. A swipe
 * action records the row and calls syncMenu, and setRefreshing(true) later removes that recorded
 * row. needRefresh is passed to loadCollectionStatus on every resume, and the SureDialog dismiss
 * listener clears it. While the activity is started, EventBus delivers download results, shown as
 * toasts, and message events, shown in a RemindDialog.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.DialogInterface
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.cook.MenuListView2
import app.cook.presenter.MyCollectionPresenter
import app.device.util.ErrorToastHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.SureDialog
import com.pelralia.thesuns.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.SingleCollectionAdapter
import app.view.util.ViewUtils as MeasureUtil
import app.common.ext.startActivity as goActivity
import app.common.ext.showToast
import app.common.ext.setVisible as visible
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMyCollectionActivity : BaseActivity(), MenuListView2 {
    /**
     * The bindings are lazy singletons scoped to this Kodein instance, so each activity gets one
     * presenter, one layout manager, one adapter and one dialog, each created on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<MyCollectionPresenter>() with singleton { MyCollectionPresenter() }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@SingleMyCollectionActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<SingleCollectionAdapter>() with singleton {
            SingleCollectionAdapter(this@SingleMyCollectionActivity, arrayListOf(), R.layout.item_menu_cook_layout)
        }
        bind<SureDialog>() with singleton {
            SureDialog(this@SingleMyCollectionActivity)
        }
    }
    val mPresenter: MyCollectionPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    val mAdapter: SingleCollectionAdapter by instance()
    private val mDialog: SureDialog by instance()
    /**
     * Set to true by a swipe removal and to false when the SureDialog is dismissed; onResume
     * passes its current value to loadCollectionStatus.
     */
    private var needRefresh = true
    /**
     * Stays -1 until a swipe action records a row; setRefreshing removes the row at this index.
     */
    private var selectedPosition = -1
    private var selectedId = ""
    override fun getLayoutId(): Int = R.layout.activity_my_collection

    override fun initView() {
        // The view is attached before onResume starts a load and is detached in onDestroy, so
        // presenter callbacks reach this activity only in between.
        mPresenter.attachView(this)
        // Dismissing the dialog clears needRefresh first, so the next onResume asks for a load
        // with false, and then syncs selectedId for the device.
        mDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            needRefresh=false
            mPresenter.syncMenu(UserInfo.device.deviceId,selectedId)
        })

    }

    override fun onRetry() {

    }

    override fun initData() {
        mTitleTv.setText(R.string.my_collection)
        backIv.setOnClickListener {
            finish()
        }
        collectionTv.setOnClickListener {
            goActivity(SingleMenuTypeActivity::class.java)
        }

        // Swipe menu with a single "cancel collect" item on the right side
        val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
            val createCol = resources.getColor(R.color.dish_orange)
            val deleteItem = SwipeMenuItem(this)
            deleteItem.setBackgroundColor(createCol)
            deleteItem.setTextColor(Color.WHITE)
            // The height fills the row, and the width is 88 dp converted to pixels for the current
            // screen density.
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(MeasureUtil.dp2px(this, 88))
                .setText(getString(R.string.cancel_collect))
            rightMenu.addMenuItem(deleteItem)
        }
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
                menuBridge.closeMenu()
                val direction = menuBridge.direction
                val menuPosition = menuBridge.position
                // If the adapter holds no rows, the handler returns early, so indexing by position
                // cannot run on an empty list.
                val dataList = mAdapter.dataList
                if (dataList.isNullOrEmpty()) {
                    return
                }
                // Stores the swiped row so setRefreshing can remove the same index once the sync
                // is reported.
                selectedPosition=position
                needRefresh = true
                // Sends the row's menu id for this device; the row itself stays in the adapter
                // until setRefreshing(true) is called.
                mPresenter.syncMenu(UserInfo.device.deviceId, dataList[position].menu.id)

            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { view, id, position ->
            val dataBean = mAdapter.dataList[position]
        }

    }

    fun showDataView(hasData: Boolean) {
        recyclerView.visible(hasData)
        dataNullLayout.visible(!hasData)
    }

    /**
     * Shows the loading dialog rather than an empty layout; hideLoading dismisses the same dialog.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * A null or empty list only switches to the placeholder. A non-empty list is copied into a
     * mutable list that replaces the adapter's data, and then the whole list is redrawn.
     */
    override fun showMenuList(list: List<SingleMenuInfoBean.DataBean>) {
        if (list.isNullOrEmpty()) {
            showDataView(false)
        } else {
            showDataView(true)
            mAdapter.dataList = list.toMutableList()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun showError(msg: String, code: Int) {
        // A positive code is turned into a message by ErrorToastHelper. Zero or a negative code
        // shows the generic network error, and msg is not displayed.
        if (code > 0) {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        } else {
            showToast(R.string.net_error)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        // For example, with three rows and row 1 swiped, removeItem(1) leaves two rows; once the
        // last row is removed, the empty placeholder replaces the list. false does nothing.
        if(refreshing){
            mAdapter.removeItem(selectedPosition)
            if(mAdapter.dataList.isNullOrEmpty()){
                showDataView(false)
            }
        }


    }

    override fun setEmptyState(empty: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // The success and failure lists are reported in separate long toasts, so both can appear
        // for one event. For example, a successList of ["A","B"] gives "A,B" followed by the
        // download_success text.
        if (event.successList.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(event.successList.joinToString(","))
            stringBuilder.append(getString(R.string.download_success))
            showToast(msg = "$stringBuilder", duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(event.errorList.joinToString(","))
            stringBuilder.append(getString(R.string.download_failed))
            showToast(msg = "$stringBuilder", duration = Toast.LENGTH_LONG)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new RemindDialog whose text is built from the event.
        val userDialog = RemindDialog(this, buildUpdateMessage(event))
        userDialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the activity returns to the foreground, so the collection reloads after
        // coming back from SingleMenuTypeActivity.
        mPresenter.loadCollectionStatus(UserInfo.device.deviceId, needRefresh)

    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events posted while the activity is
        // stopped are not delivered to these subscribers.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
