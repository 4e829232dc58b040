/*
 * Shows the user's cooking records in a swipeable list where each row can be deleted or opened in
 * a detail screen. The Kodein block supplies the presenter, layout manager, adapter and
 * confirmation dialog as singletons of this activity's container. The view attaches itself to the
 * presenter, which later calls back into showRecords, showError, hideLoading and setRecordFlag.
 * Deletions from the swipe menu and from the dialog both go through the presenter, and
 * setRecordFlag then reloads the list. While the screen is started it also listens on EventBus for
 * download results and update messages.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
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
import app.view.RecordView
import com.pelralia.thesuns.mvp.model.bean.RecordBean
import app.presenter.CookRecordPresenter
import com.pelralia.thesuns.ui.adapter.CookRecordAdapter
import app.device.util.ClickGuard
import app.device.util.ErrorToastHelper

import kotlinx.android.synthetic.main.activity_cook_history.*

import app.view.util.ViewUtils as MeasureUtil
import app.common.ext.showToast as toast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookHistoryActivity : BaseActivity(), RecordView {

    /**
     * Resolved lazily from the kodein block below, so the first access builds the instance and
     * later accesses reuse it.
     */
    private val mPresenter: CookRecordPresenter by instance()
    private val layoutManager: LinearLayoutManager by instance()
    private val mAdapter: CookRecordAdapter by instance()

    private val mDialog: SureDialog by instance()

    /**
     * Id of the record that the dialog's dismiss listener passes to the presenter for deletion.
     */
    private var deleteId = ""
    // true when the deletion came from the swipe menu, so a success toast is shown
    private var deleteInProgress = true
    override fun getLayoutId(): Int = R.layout.activity_cook_history
    /**
     * Colour read in initView and used as the first colour of the list divider; it stays 0 until
     * initView runs.
     */
    private var backgroundColor = 0

    /**
     * Kodein.lazy defers building the container until the first injected property is read, and
     * each singleton is created once per container.
     */
    override val kodein = Kodein.lazy {
        bind<CookRecordPresenter>() with singleton {
            CookRecordPresenter()
        }
        bind<LinearLayoutManager>() with singleton {
            LinearLayoutManager(this@CookHistoryActivity, LinearLayoutManager.VERTICAL, false)
        }
        bind<CookRecordAdapter>() with singleton {
            CookRecordAdapter(
                this@CookHistoryActivity, arrayListOf(), R.layout.item_cook_record_layout
            )
        }
        bind<SureDialog>() with singleton {
            SureDialog(this@CookHistoryActivity)
        }
    }

    override fun initView() {
        // Attaches before any presenter request so that its callbacks reach this view; onDestroy
        // detaches it.
        mPresenter.attachView(this)
        backgroundColor = resources.getColor(R.color.main_background)
    }

    override fun initData() {
        mTitleTv.setText(R.string.cooking_record)
        statusView = multipleStatusView

        backIv.setOnClickListener {
            finish()
        }
        // Builds one delete item on the right of every row, as tall as the row and 88 dp wide.
        val menuCreator: SwipeMenuCreator =
            SwipeMenuCreator { leftMenu, rightMenu, position ->

                // MATCH_PARENT 自适应高度，保持和Item一样高;
                val height = ViewGroup.LayoutParams.MATCH_PARENT

                val addItem = SwipeMenuItem(this@CookHistoryActivity) // 各种文字和图标属性设置。
                addItem.setBackgroundColor(resources.getColor(R.color.btn_bg))
                addItem.setTextColor(Color.WHITE)
                addItem.setBackground(resources.getDrawable(R.drawable.swipe_bg))

                addItem.setHeight(height).setWidth(MeasureUtil.dp2px(this, 88))

                addItem.setText(getString(R.string.delete))
                rightMenu.addMenuItem(addItem) // 在Item右侧添加一个菜单。
            }
        recordRv.setSwipeMenuCreator(menuCreator)

        // Closes the menu first, then deletes the record at the clicked row, with deleteInProgress
        // set so a success toast follows.
        recordRv.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()

            val direction = menuBridge.getDirection()
            val adapterPosition = menuBridge.getPosition()
            val records = mAdapter.data
            // With an empty list there is no record to index, so nothing is sent.
            if (!records.isNullOrEmpty()){
                deleteInProgress = true
                mPresenter.deleteRecord(records[position].id)

            }

        }
        // Keeps each record's isOpen flag in step with the swipe state so that the adapter can
        // redraw the row to match.
        recordRv.setMenuListener(object :
            MenuListener {
            override fun onMenuCloseListener(adapterPosition: Int) {
                val records = mAdapter.data

                // Positions outside the list, such as -1, are skipped so the list is never indexed
                // out of range.
                if (adapterPosition >= 0 && adapterPosition < records.size) {
                    // apply changes the same record object, and the list is written back to the
                    // adapter as a whole.
                    records[adapterPosition] = records[adapterPosition].apply { isOpen = false }
                    mAdapter.data = records
                }
                mAdapter.notifyItemChanged(adapterPosition)


            }

            override fun onMenuOpenListener(adapterPosition: Int) {
                val records = mAdapter.data
                if (adapterPosition >= 0 && adapterPosition < records.size) {
                    records[adapterPosition] = records[adapterPosition].apply { isOpen = true }
                    mAdapter.data = records
                    mAdapter.notifyItemChanged(adapterPosition)

                }


            }
        })

        val divider =
            DefaultItemDecoration(
                backgroundColor,
                Color.WHITE,
                MeasureUtil.dp2px(this, 8)
            )

        recordRv.addItemDecoration(divider)

        (recordRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recordRv.layoutManager = layoutManager

        recordRv.adapter = mAdapter
        // First load of the list; the reload after a deletion passes false instead.
        mPresenter.getRecordList(true)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!ClickGuard.guard()) return@setOnItemClickListener
            val recordBean = mAdapter.data[position]
            // The detail screen gets the parent menu's id, name and fastFood flag, plus the
            // record's own menu id as detail_id.
            startActivity(
                Intent(this, CookDetailActivity2::class.java).also {
                    it.putExtra("id", recordBean.menu.parentMenu.id)
                    (it.putExtra("detail_id", recordBean.menu.id))
                    it.putExtra("is_shortcut", recordBean.menu.parentMenu.fastFood)
                    it.putExtra("name", recordBean.menu.parentMenu.name)
                }
            )
        }
        // Dismissing the dialog deletes the record held in deleteId, with deleteInProgress cleared
        // so no success toast is shown.
        mDialog.setOnDismissListener { dialogP ->
            deleteInProgress = false
            mPresenter.deleteRecord(deleteId)
        }
    }

    override fun onRetry() {
    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // A positive code is turned into a message by ErrorToastHelper; zero or a negative code
        // shows the generic network error string.
        if (errorCode > 0) {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        } else {
            toast(R.string.net_error)
        }
    }

    override fun showRecords(records: List<RecordBean.DatasBean>) {
        // An empty result switches to the empty state and leaves the adapter's current rows in
        // place.
        if (records.isNotEmpty()) {
            statusView?.showContent()
            mAdapter.data = records
            mAdapter.notifyDataSetChanged()
        } else {
            statusView?.showEmpth()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    /**
     * Runs on the main thread because it shows toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(downloadResult: DownloadResult) {
        if (downloadResult.successList.isNotEmpty()) {
            // Successful names are joined with commas before the success text, so ["A", "B"]
            // becomes "A,B" followed by the download_success string.
            toast(text = "${downloadResult.successList.joinToString(",") + getString(R.string.download_success)}", duration = Toast.LENGTH_LONG)
        }
        // Checked separately from the success list, so one result can show two toasts in turn.
        if (downloadResult.errorList.isNotEmpty()) {
            toast(text = "${downloadResult.errorList.joinToString(",") + getString(R.string.download_failed)}", duration = Toast.LENGTH_LONG)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events arrive only while the screen is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun setRecordFlag(success: Boolean) {
        if (success) {
            // After a successful deletion the list is reloaded, and a toast appears only if the
            // deletion came from the swipe menu.
            mPresenter.getRecordList(false)
            if (deleteInProgress) toast(R.string.delete_success1)

        }

    }
}
