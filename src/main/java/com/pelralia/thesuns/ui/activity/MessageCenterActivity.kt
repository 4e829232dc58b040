/*
 * Shows the stored message list in a swipeable RecyclerView and lets the user delete messages,
 * mark them all read, or open one in detail. MessagePresenter does the loading and changes, and it
 * answers through the MessageView callbacks (showMessages, showMessageList, onMessageRead,
 * onMessageSent, setMessageFlag), which rebuild the adapter or refresh it. A long press switches
 * on choose mode. In that mode the right title button selects or clears all items, mChooseData
 * holds the checked items, and the bottom delete button removes them. Back and the back icon leave
 * choose mode before they close the screen. EventBus events are handled only between onStart and
 * onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.graphics.Color
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.swipe.recyclerview.OnItemLongClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.thesuns.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.thesuns.common.swipe.recyclerview.touch.MenuListener
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.presenter.MessagePresenter
import com.pelralia.thesuns.ui.adapter.MessageAdapter

import app.device.util.ClickGuard
import app.device.util.CommonUtils
import app.view.MessageView

import app.view.util.ViewUtils.dp2px
import app.view.util.ViewUtils.startActivity as openActivity
import app.view.util.ViewUtils.setVisible as setViewVisible
import app.common.ext.showToast

import kotlinx.android.synthetic.main.activity_message_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Describe:消息中心
 */
class MessageCenterActivity : BaseActivity(), MessageView, View.OnClickListener {

    /**
     * The container is lazy, so each binding is built on first use. Each singleton yields one
     * instance per container, so mChooseData is the same list in the check callback, the
     * select-all branch and the delete click.
     */
    override val kodein: Kodein=Kodein.lazy {
        //绑定presenter
        bind<MessagePresenter>() with singleton { MessagePresenter(this@MessageCenterActivity) }
        //布局管理器
        bind<LinearLayoutManager>() with singleton { LinearLayoutManager(this@MessageCenterActivity, LinearLayoutManager.VERTICAL, false) }
        //勾选删除时的载体
        bind<ArrayList<MessageDB>>() with singleton { arrayListOf<MessageDB>() }

        // The confirm dialog is built once with its title and confirm label. Its click listener is
        // set again on every all-read click at 351.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@MessageCenterActivity,getString(R.string.change_all_read),"").apply {
                setSure(getString(R.string.sure))
            }
        }
    }

    private val mPresenter: MessagePresenter by instance()

    private val managerLayout: LinearLayoutManager by instance()

    private val mChooseData: ArrayList<MessageDB> by instance()

    private val mShureDialog: RemindTwoButtonDialog by instance()

    private var adapter: MessageAdapter? = null

    //是否是长按模式
    private var isChooseMode: Boolean = false

    //是否全选
    private var isAllChosen: Boolean = false

    //是否是空状态(默认false)
    private var isEmptyState:Boolean = false


    /**
     * The cast requires the presenter to pass an ArrayList, or it throws ClassCastException. A
     * non-empty list gets a new adapter, and both item callbacks are set on that adapter.
     */
    override fun showMessages(list: List<MessageDB>) {
        messageList = list as ArrayList<MessageDB>
        if (!list.isEmpty()) {
            isEmptyState = false
            statusView?.showContent()
            adapter = MessageAdapter(this, messageList, R.layout.item_message_layout)
            messageRv.adapter = adapter
            //编辑复选框状态切换
            adapter?.onItemCheckChanged = { messageDB, position, isChecked ->
                messageDB.isCheck = isChecked
                (list as ArrayList<MessageDB>)[position] = list[position].apply { isCheck = isChecked }
                //获取到要删除的条目
                mChooseData.clear()
                list.forEach { message ->
                    if (message.isCheck) mChooseData.add(message)
                }
                //如果没有可删除的条目，则禁止删除按钮点击
                deleteBt.isEnabled = mChooseData.isNotEmpty()
            }

            // A click counts only when ClickGuard.guard() returns true and choose mode is off. In
            // choose mode a tap changes the checkbox instead.
            adapter?.onItemClick = { position ->
                //防止重复点击，长按模式下不处理
                if (ClickGuard.guard() && !isChooseMode) {
                    messageList = adapter?.data as ArrayList<MessageDB>
                    val message=messageList[position]
                    mPresenter.aboutMessageState(message)
                    turnMessageDetail(messageList[position].content)
                }
            }

        } else {
            // An empty result keeps the previous adapter in place. The flag set here stops the
            // all-read dialog at 350.
            isEmptyState = true
            statusView?.showEmpth()
        }
    }

    /**
     * 更改是否已经全部阅读成功
     */
    override fun setMessageFlag(flag: Boolean) {
        // A failed update leaves the rows as they are. A successful one clears the unread state of
        // every row and redraws the whole list.
        if (flag) {
            adapter?.wipeAllUnRead()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun turnMessageDetail(title: String) {
    }

    /**
     * 是否已经修改控制值 flag为成功或者失败的标志位
     */
    override fun showMessageList(flag: Boolean, list: List<MessageDB>) {
        // After a successful delete the list is reloaded and choose mode is left. The empty check
        // reads the adapter's data as it is at this moment.
        if (flag) {
            //删除成功，清空选中（退出长按模式）
            mPresenter.loadMessages()
            if (isChooseMode) clearChoose()
            if (adapter?.data.isNullOrEmpty()) {
                isEmptyState = true
                statusView?.showEmpth()
            }
        }
    }

    /**
     * 是否已经修改控制值 flag为成功或者失败的标志位
     */
    override fun onMessageRead(flag: Boolean, msg: MessageDB) {
        // Title, time and content go into the parameter map under fixed keys for
        // MessageDetailActivity.
        if (flag) {
            val params = HashMap<String, Any?>()
            params["title"] = msg.title
            params["time"] = msg.time
            params["content"] = msg.content
            openActivity(this@MessageCenterActivity, MessageDetailActivity::class.java, params)
        }
    }

    /**
     * 是否已经修改控制值 flag为成功或者失败的标志位
     */
    override fun onMessageSent(flag: Boolean, msg: MessageDB) {
        if (flag) {
            mPresenter.loadMessages()
        }
    }

    /**
     * 展示错误
     */
    override fun showError(msg: String, code: Int) {
        // Any error, whatever its code, shows the empty state and blocks the all-read dialog.
        isEmptyState = true
        statusView?.showEmpth()
    }

    override fun onRetry() {

    }

    override fun getLayoutId(): Int = R.layout.activity_message_center

    override fun initData() {

    }


    /**
     * The presenter must be attached before anything calls it, and statusView must be set before
     * showMessages uses it.
     */
    override fun initView() {
        mPresenter.attachView(this)

        //绑定视图
        statusView = multipleStatusView

        mTitleTv.setText(R.string.message)
        //注册本地广播
        mPresenter.registerReceiver()

        val bgColor = resources.getColor(R.color.main_background)
        //设置左右滑动菜单
        val mSwipeMenuCreator = SwipeMenuCreator { _, rightSwipeMenu, _ ->
            val item = SwipeMenuItem(this)
            item.setBackgroundColor(resources.getColor(R.color.btn_bg))
            item.setTextColor(Color.WHITE)
            item.setBackground(resources.getDrawable(R.drawable.swipe_bg))
            item.setHeight(dp2px(this, 72))
                .setWidth(dp2px(this, 66))
                .setText(getString(R.string.delete))
            //删除菜单
            rightSwipeMenu.addMenuItem(item)
        } // 创建菜单
        messageRv.setSwipeMenuCreator(mSwipeMenuCreator)

        //单个左右删除
        messageRv.setOnItemMenuClickListener(object : OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                //先关闭
                menuBridge.closeMenu()
                //得到方向和正常的position
                val direction: Int = menuBridge.direction
                val normalPos: Int = menuBridge.position
                // The row at adapterPosition is deleted only when the adapter exists and its data
                // is not empty.
                adapter?.data?.let {
                    if (!it.isNullOrEmpty()) {
                        mPresenter.deleteMessage(adapter?.data!![adapterPosition])
                    }
                }
            }
        })
        //设置换图动画没有效果
        (messageRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        //打开菜单监听
        messageRv.setMenuListener(object : MenuListener {
            // The close and open listeners copy the swipe state into the item's isOpen and redraw
            // only that row. The range check ignores positions outside the data, such as -1 or
            // data.size.
            override fun onMenuCloseListener(position: Int) {
                adapter?.apply {
                    val tmp = data
                    if (position in 0..(tmp.size - 1)) {
                        tmp[position] = tmp[position].apply { isOpen = false }
                        data = tmp
                        notifyItemChanged(position)
                    }
                }
            }

            override fun onMenuOpenListener(position: Int) {
                adapter?.apply {
                    val tmp = data
                    if (position in 0..(tmp.size - 1)) {
                        tmp[position] = tmp[position].apply { isOpen = true }
                        data = tmp
                        notifyItemChanged(position)
                    }
                }
            }
        })

        messageRv.setOnItemLongClickListener(object : OnItemLongClickListener {
            // A long press on any row enters choose mode. The 100ms vibration runs only when edit
            // mode was off. The delete button appears disabled until an item is checked, the 70dp
            // bottom padding keeps the last row clear of the button, and swipe menus are turned
            // off while items are being checked.
            override fun onItemLongClick(view: View, adapterPosition: Int) {
                adapter?.apply {
                    //不是编辑模式开启震动效果
                    if (!editMode) {
                        CommonUtils.vibrate(this@MessageCenterActivity, 100)
                    }
                    //编辑模式修改
                    editMode = true
                    isChooseMode = true
                    deleteBt.apply {
                        isEnabled = false
                        setViewVisible(this, true)
                    }
                    //设置rv的位置
                    messageRv.setPadding(0, 0, 0, dp2px(this@MessageCenterActivity, 70))
                    notifyDataSetChanged()
                    messageRv.setSwipeItemMenuEnabled(false)
                    titleRightTv.text = getString(R.string.choose_all)
                    isAllChosen = false
                }
            }
        })

        titleRightTv.text = getString(R.string.choose_all)
        titleRightTv.setOnClickListener(this)
        // Outside choose mode the right title button acts as "mark all read".
        setViewVisible(titleRightTv, true)
        titleRightTv.setText(R.string.all_read)

        deleteBt.setOnClickListener(this)
        backIv.setOnClickListener(this)

        // The vertical LinearLayoutManager comes from the container.
        messageRv.layoutManager = managerLayout
        //分割线
        val itemDecoration = DefaultItemDecoration(
            resources.getColor(R.color.main_background),
            Color.WHITE, dp2px(this, 15)
        )
        // Rows are split by a 15dp divider drawn in the background color.
        messageRv.addItemDecoration(itemDecoration)
    }

    //退出勾选模式
    fun clearChoose() {
        // This method also handles back. In choose mode it only leaves the mode; otherwise it
        // finishes the activity. So back pressed twice from choose mode first leaves the mode,
        // then closes the screen.
        if (isChooseMode) {
            isChooseMode = false
            mChooseData.clear()
            setViewVisible(deleteBt, false)
            messageRv.setPadding(0, 0, 0, 0)
            messageRv.setSwipeItemMenuEnabled(true)
            // Each item's isCheck is reset in place so rows show unchecked once edit mode is off.
            messageList = adapter?.data as ArrayList<MessageDB>
            for (i in messageList.indices)
                messageList[i] = messageList[i].apply { isCheck = false }
            adapter?.apply {
                editMode = false
                notifyDataSetChanged()
            }
            titleRightTv.setText(R.string.all_read)
        } else {
            this@MessageCenterActivity.finish()
        }
    }

    /**
     * Holds the list last shown or read back from the adapter. It is updated on load, on item
     * click and on leaving choose mode.
     */
    private var messageList: ArrayList<MessageDB> = arrayListOf()

    /**
     * All three click targets share this handler and are told apart by view id.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> {
                //清空标志位在判断再关闭
                clearChoose()
            }
            //全部已读
            R.id.titleRightTv -> {
                // In choose mode the button toggles select-all, with isAllChosen tracking which
                // label is showing. For example, the first press selects every row and shows the
                // cancel label, and the second press clears them.
                if (isChooseMode) {
                    if (isAllChosen) {
                        // 全部取消
                        titleRightTv.setText(R.string.choose_all)
                        adapter?.selectAll(false)
                        isAllChosen = false
                        // Clearing the shared list keeps the delete button's enabled state in step
                        // with the now empty selection.
                        mChooseData.clear()
                        //全部没有选中，则禁止删除按钮点击
                        deleteBt.isEnabled = false
                    } else {
                        //全部选中
                        titleRightTv.setText(R.string.cancel_choose_all)
                        adapter?.selectAll(true)
                        isAllChosen = true
                    }
                } else {
                    //非空状态下弹窗确认全部已读
                    if(!isEmptyState) {
                        mShureDialog.setOnDialogButtonClickListener(object :RemindTwoButtonDialog.onDialogButtonClickListener{
                            override fun onYesButtonClick() {
                                mPresenter.updateAllMsgRead()
                            }
                        })
                        mShureDialog.show()
                    }
                }
            }
            //删除
            R.id.deleteBt -> {
                // The checked items gathered by the check callback are handed to the presenter in
                // one call.
                mPresenter.deleteMessage(mChooseData)
            }
        }
    }

    /**
     * Each return to the foreground, for example from the detail screen, leaves choose mode and
     * reloads, so read state and deletions show up.
     */
    override fun onResume() {
        super.onResume()
        if (isChooseMode) clearChoose()
        mPresenter.loadMessages()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are received only while
        // the screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with the attach in initView.
        mPresenter.detachView()
    }

    /**
     * Handlers run on the main thread so they can show dialogs and toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new RemindDialog with the text built from the event.
        val msg = buildUpdateMessage(event)
        RemindDialog(this, msg).show()
    }

    /**
     * 下载的
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successes and failures get separate toasts. A success list of "a" and "b" gives "a,b"
        // followed by the download-success text.
        if (!event.successList.isEmpty()) {
            showToast(status = 1, msg = event.successList.joinToString(",") + getString(R.string.download_success))
        }
        if(!event.errorList.isEmpty()){
            showToast(status = 1, msg = event.errorList.joinToString(",") + getString(R.string.download_failed))
        }
    }

    /**
     * Back is consumed and sent through clearChoose, so it leaves choose mode before closing.
     * Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                clearChoose()
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
