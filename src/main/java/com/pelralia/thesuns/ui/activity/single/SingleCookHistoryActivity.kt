/*
 * Shows the cooking records stored for the current device in a swipeable list, where each row can
 * be deleted from a right-side menu or tapped to open its detail screen. initView attaches the
 * presenter, then initData wires the list and asks for records by device MAC. The presenter
 * answers through showSingleMenuList, showError and setLoading, and a successful delete comes back
 * as setLoading(true), which reloads the list. The shouldShowDeleteToast flag is shared between
 * the delete paths and setLoading to decide whether the success toast appears. EventBus delivers
 * download and update events only between onStart and onStop.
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
import com.pelralia.thesuns.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.adapter.SingleHistoryAdapter
import app.cook.presenter.CookRecordPresenter
import app.device.util.ClickGuard
import app.device.util.ErrorToastHelper
import app.view.util.ViewUtils
import app.view.cook.SingleMenuListView
import kotlinx.android.synthetic.main.activity_cook_history.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleCookHistoryActivity : BaseActivity(), SingleMenuListView {

    /**
     * Bindings are built lazily on first injection, and each singleton lives once per Activity
     * instance because this Kodein belongs to the Activity. The adapter starts with an empty list
     * until the presenter delivers data.
     */
    override val kodein = Kodein.lazy {
        bind<CookRecordPresenter>() with singleton { CookRecordPresenter() }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@SingleCookHistoryActivity, RecyclerView.VERTICAL, false) }
        bind<SingleHistoryAdapter>() with singleton { SingleHistoryAdapter(this@SingleCookHistoryActivity, ArrayList<SingleMenuInfoBean.DataBean>(), R.layout.item_single_menu_cook_history_layout) }
        bind<SureDialog>() with singleton { SureDialog(this@SingleCookHistoryActivity) }
    }

    private val mPresenter: CookRecordPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: SingleHistoryAdapter by instance()
    private val mDialog: SureDialog by instance()
    /**
     * Id that the confirm dialog's dismiss listener sends to deleteRecord; it starts empty.
     */
    private var deletedId: String = ""
    /**
     * Set true for swipe deletes and false for dialog deletes, so only swipe deletes get the
     * success toast in setLoading.
     */
    private var shouldShowDeleteToast = true
    private var mainBackgroundColor = 0

    override fun onRetry() {

    }

    /**
     * A non-empty result replaces the adapter data with a new mutable copy and refreshes every
     * row. An empty result only switches to the empty view and does not clear the adapter's list.
     */
    override fun showSingleMenuList(list: List<SingleMenuInfoBean.DataBean>) {
       if (list.isNotEmpty()) {
           statusView?.showContent()
           mAdapter.dataList = list.toMutableList()
           mAdapter.notifyDataSetChanged()
       } else {
           statusView?.showEmpth()
       }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cook_history
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Read here because initData uses it for the item decoration; if it were not set, the
        // divider color would stay 0.
        mainBackgroundColor = resources.getColor(R.color.main_background)
    }

    override fun initData() {
        mTitleTv.setText(R.string.cooking_record)
        statusView = multipleStatusView
        backIv.setOnClickListener {
            finish()
        }

        val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, _ ->
            val deleteItem = SwipeMenuItem(this)
            deleteItem.setBackgroundColor(resources.getColor(R.color.btn_bg))
            deleteItem.setTextColor(Color.WHITE)
            deleteItem.setBackground(resources.getDrawable(R.drawable.swipe_bg))
            // Each delete button is 135dp tall and 70dp wide, converted to pixels for this screen.
            deleteItem.setHeight(ViewUtils.dp2px(this,135)).setWidth(ViewUtils.dp2px(this,70))
            deleteItem.setText(getString(R.string.delete))
            rightMenu.addMenuItem(deleteItem) // 各种文字和图标属性设置。
        }

        recordRv.setSwipeMenuCreator(swipeMenuCreator)
        recordRv.setOnItemMenuClickListener(OnItemMenuClickListener { menuBridge, i ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val position = menuBridge.position // 菜单在RecyclerView的Item中的Position。
            // The record to delete is picked using the listener's second argument as the index
            // into the adapter list. The flag is set first so the reload that follows shows the
            // success toast.
            mAdapter.dataList?.let {list ->
                if (list.isNotEmpty()) {
                    shouldShowDeleteToast = true
                    mPresenter.deleteRecord(list[i].id)
                }
            }
        })

        // Keeps each item's isOpen flag in step with the swipe state so the adapter can redraw
        // that row. An index outside the list leaves the data unchanged.
        recordRv.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(position: Int) {
                val data = mAdapter.dataList
                // 列表中的其中一个item的菜单关闭了
                if (position in 0 until data.size) {
                    val itemInfo = data[position]
                        itemInfo.isOpen = false
                        data[position] = itemInfo
                        mAdapter.dataList = data
                }

                mAdapter.notifyItemChanged(position)
            }

            override fun onMenuOpenListener(position: Int) {
                val data = mAdapter.dataList
                // 列表中的其中一个item的菜单开启了
                if (position in 0 until data.size) {
                    val itemInfo = data[position]
                        itemInfo.isOpen = true
                        data[position] = itemInfo
                        mAdapter.dataList = data

                    mAdapter.notifyItemChanged(position)
                }
            }
        })
        val itemDecoration = DefaultItemDecoration(mainBackgroundColor, -1, ViewUtils.dp2px(this,15))
        recordRv.addItemDecoration(itemDecoration)
        (recordRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recordRv.layoutManager = layoutManager
        recordRv.adapter = mAdapter
        mPresenter.loadMenuInfo(UserInfo.device.mac)

        // The click is ignored whenever ClickGuard.guard() returns false. Otherwise the detail
        // screen gets the menu's menuId as "id", its own id as "detail_id", and its name.
        mAdapter.setOnItemClickListener{ _, _, position ->
            if (!ClickGuard.guard()) {
                return@setOnItemClickListener
            }
            val data = mAdapter.dataList[position]
            val intent = Intent(this, SingleCookDetailActivity::class.java)
            intent.putExtra("id", data.menu.menuId)
            intent.putExtra("detail_id", data.menu.id)
            intent.putExtra("name", data.menu.name)
            startActivity(intent)
        }

        // Dismissing the dialog deletes deletedId without the success toast.
        mDialog.setOnDismissListener {
                shouldShowDeleteToast = false
                mPresenter.deleteRecord(deletedId)
        }
    }

    override fun showEmpty() {
        // Shows the loading dialog, and hideLoading dismisses it.
        loadingDialog.show()
    }

    override fun showError(e: String, errorCode: Int) {
        // A positive code gets its own message from ErrorToastHelper. A code of zero or below
        // falls back to the generic network error.
        if (errorCode > 0) ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        else ViewUtils.showToast(this,  R.string.net_error)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun setLoading(retry: Boolean) {
        // When retry is true, the list is reloaded for the same device MAC. When it is false,
        // nothing happens.
        if (retry) {
            mPresenter.loadMenuInfo(UserInfo.device.mac)
            if (shouldShowDeleteToast) {
                ViewUtils.showToast(this, R.string.delete_success1)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            // Names are joined with commas and followed by the localized text. For example,
            // successList ["a","b"] becomes "a,b" plus the download_success string.
            ViewUtils.showToast(this, msg = "${event.successList.joinToString(separator = ",") + getString(R.string.download_success)}", duration = 1)
        }

        if (event.errorList.isNotEmpty()) {
            ViewUtils.showToast(this, msg = "${event.errorList.joinToString(separator = ",") + getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, because registering the same subscriber twice makes
        // EventBus throw. It also means events are missed while the screen is stopped.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
