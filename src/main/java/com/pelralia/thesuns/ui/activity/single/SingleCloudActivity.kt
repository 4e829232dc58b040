/*
 * Shows the device's collected menus in a swipeable list, where each row's right-side delete menu
 * sends a syncMenu request for that menu id and a tap opens the recipe detail screen. Kodein
 * supplies the presenter, layout manager, adapter and confirm dialog, built lazily on first use.
 * The list is fetched from the presenter on every resume and arrives through showMenuList. After a
 * delete request, the presenter's setRefreshing(true) callback removes the row at
 * selectedPosition, and setEmptyState(true) triggers a reload. EventBus delivers download results
 * and message events only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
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
import app.cook.presenter.MyCollectionPresenter
import app.view.cook.MenuListView2
import com.pelralia.thesuns.ui.adapter.SingleCollectionAdapter
import app.device.util.ErrorToastHelper
import app.view.util.ViewUtils
import app.common.ext.showToast
import app.view.util.ViewUtils.startActivity
import app.common.ext.isVisible as visible
import kotlinx.android.synthetic.main.activity_single_cloud.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with

/**
 * 联网模式，我的收藏
 */
class SingleCloudActivity : BaseActivity(), MenuListView2 {

    /**
     * Each binding is a singleton inside this activity's own Kodein container, so the adapter
     * given to the RecyclerView is the same object that the callbacks below read and change.
     */
    override val kodein by Kodein.lazy {
        bind<MyCollectionPresenter>() with singleton { MyCollectionPresenter() }
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@SingleCloudActivity,LinearLayoutManager.VERTICAL,false) }
        bind<SingleCollectionAdapter>() with singleton {
            SingleCollectionAdapter(this@SingleCloudActivity, ArrayList<SingleMenuInfoBean.DataBean>(), R.layout.item_single_menu_cook_layout)
        }
        bind<SureDialog>() with singleton{ SureDialog(this@SingleCloudActivity) }
    }

    private val presenter: MyCollectionPresenter by instance()
    private val layoutManager : LinearLayoutManager by instance()
    private val adapter : SingleCollectionAdapter by instance()
    private val dialog: SureDialog by instance()

    /**
     * Menu id passed to syncMenu when the confirm dialog closes.
     */
    private var selectedMenuId = ""
    /**
     * Stays -1 until a swipe-delete on a non-empty list records the row index.
     */
    private var selectedPosition = -1//删除的position

    override fun initView() {
        // Attached before any callback can reach the presenter; onDestroy detaches it.
        presenter.attachView(this)
        // Every dismissal of the confirm dialog, however it closes, sends a sync request for
        // selectedMenuId with the current device id.
        dialog.setOnDismissListener {
            presenter.syncMenu(UserInfo.device.deviceId, selectedMenuId)
        }
    }

    override fun getLayoutId() = R.layout.activity_single_cloud

    /**
     * 注册订阅
     */
    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so the @Subscribe handlers below run
        // only while the activity is started.
        EventBus.getDefault().register(this)
    }

    /**
     * 解除注册订阅
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        mTitleTv.setText(R.string.my_cloud)

        //关闭
        backIv.setOnClickListener { finish() }
        //收藏菜单
        collectionTv.setOnClickListener { startActivity(this@SingleCloudActivity, SingleMenuTypeActivity::class.java) }

        // Builds one right-side delete item per row, 70 dp wide and 136 dp tall, converted to
        // pixels by ViewUtils.dp2px.
        val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val deleteItem = SwipeMenuItem(this)
            deleteItem.setBackgroundColor(resources.getColor(R.color.btn_bg))//菜单背景色。
            deleteItem.setTextColor(Color.WHITE) // 文字颜色。
            deleteItem.setBackground(resources.getDrawable(R.drawable.swipe_bg))//这边显示一个渐变的背景色
            deleteItem.setHeight(ViewUtils.dp2px(this, 136)) // 菜单高度。
                .setWidth(ViewUtils.dp2px(this, 70)).text = getString(R.string.delete)
            // 各种文字和图标属性设置。
            // 添加菜单到右侧。
            rightMenu.addMenuItem(deleteItem)// 添加一个按钮到右侧侧菜单。
        }

        //init recyclerView
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)//设置菜单创造者
        // The position is the adapter index of the swiped row; when the adapter has no data the
        // request is skipped and selectedPosition keeps its old value.
        recyclerView.setOnItemMenuClickListener(OnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()//关闭菜单
            menuBridge.direction// 左侧还是右侧菜单。
            menuBridge.position// 菜单在RecyclerView的Item中的Position。
            var list = adapter.dataList
            if (!list.isNullOrEmpty()){
                // The position is kept here because syncMenu only receives the menu id.
                // setRefreshing later relies on this saved index to remove the right row.
                selectedPosition = position
                presenter.syncMenu(UserInfo.device.deviceId, list[position].menu.menuId)
            }
        }
        )

        // Copies the swipe menu's open state into each bean's isOpen flag and redraws only that
        // row; the range check ignores positions outside 0 until size, e.g. a callback for index 5
        // when only 3 rows remain.
        recyclerView.setMenuListener(object : MenuListener {
            override fun onMenuCloseListener(position: Int) {
                adapter?.let {
                    var list = it.dataList
                    if (position in 0 until list.size){
                        val dataBean = list[position]
                        dataBean.isOpen = false
                        list[position] = dataBean
                        it.dataList = list
                        it.notifyItemChanged(position)
                    }
                }
            }

            override fun onMenuOpenListener(position: Int) {
                adapter?.let {
                    var list = it.dataList
                    if (position in 0 until list.size){
                        val dataBean = list[position]
                        dataBean.isOpen = true
                        list[position] = dataBean
                        it.dataList = list
                        it.notifyItemChanged(position)
                    }
                }
            }
        })
        //添加分隔线
        val itemDecoration = DefaultItemDecoration(
            resources.getColor(R.color.main_background),
            Color.WHITE,
            ViewUtils.dp2px(this, 15)
        )
        recyclerView.addItemDecoration(itemDecoration)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Passes the tapped menu's menuId, id and name to SingleCookDetailActivity under the keys
        // id, detail_id and name.
        adapter.setOnItemClickListener { _, _, position ->
            val dataBean = adapter.dataList[position]
            //点击跳转菜谱详情
            val intent = Intent(this, SingleCookDetailActivity::class.java)
            intent.putExtra("id", dataBean.menu.menuId)
            intent.putExtra("detail_id", dataBean.menu.id)
            intent.putExtra("name", dataBean.menu.name)
            startActivity(intent)

        }
    }

    /**
     * 控制布局显示
     * @param isShow 菜单列表还是空数据界面
     */
    fun showDataView(isShow : Boolean){
        // Exactly one of the list and the empty layout is visible at a time.
        recyclerView.visible = isShow
        dataNullLayout.visible = !isShow
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * A non-empty result replaces the adapter data with a mutable copy, so later removeItem calls
     * can change it; an empty result only switches to the empty layout.
     */
    override fun showMenuList(list: List<SingleMenuInfoBean.DataBean>) {
        if (list.isEmpty()){
            //界面没有数据
            showDataView(false)
        }else{
            showDataView(true)
            adapter.dataList= list.toMutableList()
            adapter.notifyDataSetChanged()
        }

    }

    override fun showError(error: String, errorCode: Int) {
        // Positive codes are turned into a message by ErrorToastHelper; zero or negative codes
        // fall back to the generic network-error toast.
        if (errorCode > 0){
            ErrorToastHelper.instance.showErrorMessage(
                this@SingleCloudActivity,
                errorCode
            )
        }else{
            showToast(R.string.net_error)
        }

    }

    /**
     * True triggers a fresh loadMenuInfo for the current device; false does nothing.
     */
    override fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty){
            //数据为空
            presenter.loadMenuInfo(UserInfo.device.deviceId)
        }
    }

    /**
     * A true value is handled as a finished delete: the row at selectedPosition is removed, and
     * when that empties the list, e.g. removing index 0 of a one-item list, the empty layout is
     * shown.
     */
    override fun setRefreshing(isLoading: Boolean) {
        if (isLoading) {
            adapter.removeItem(selectedPosition)
            if (adapter.dataList.isEmpty()){
                showDataView(false)
            }
        }

    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {}

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        presenter.detachView()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each list's names are joined with commas and followed by the success or failure text, so
        // one event can show both a success and a failure toast.
        if (event.successList.isNotEmpty()) {
            showToast(text = event.successList.joinToString(",") + getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        // Each event opens a new RemindDialog with the text built by buildUpdateMessage.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume, so the list is requested again after returning from
        // SingleMenuTypeActivity or the detail screen.
        presenter.loadMenuInfo(UserInfo.device.deviceId)
    }
}
