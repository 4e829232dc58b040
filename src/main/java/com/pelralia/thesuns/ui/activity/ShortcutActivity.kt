/*
 * Lists shortcut recipes for the current device type and opens a detail screen for a tapped entry.
 * Kodein supplies the adapter, presenter and layout manager, and the presenter reports back
 * through showShortcuts, showError and hideLoading. While the screen is started, EventBus delivers
 * download results and message events to it on the main thread.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ext.showToast as toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.ShortcutView
import com.pelralia.thesuns.mvp.model.bean.ShortcutBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.ShortcutPresenter
import com.pelralia.thesuns.ui.adapter.ShortcutAdapter
import app.device.util.ClickGuard
import app.device.util.ErrorToastHelper
import kotlinx.android.synthetic.main.activity_shortcut.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.*

class ShortcutActivity: BaseActivity(), ShortcutView{

    // The container is built on first access, and singleton gives one shared instance per
    // container, so each activity gets its own adapter, presenter and layout manager.
    override val kodein: Kodein = Kodein.lazy {
        bind<ShortcutAdapter>() with singleton {
            // The adapter starts empty; showShortcuts later swaps in the loaded list.
            ShortcutAdapter(this@ShortcutActivity, mutableListOf<ShortcutBean.DatasBean>())
        }
        bind<ShortcutPresenter>()with singleton { ShortcutPresenter() }
        bind<LinearLayoutManager>()with singleton { LinearLayoutManager(this@ShortcutActivity) }
    }
    private val mAdapter: ShortcutAdapter by kodein.instance()
    private val mPresenter: ShortcutPresenter by kodein.instance()
    private val layoutManager: LinearLayoutManager by kodein.instance()


    override fun initView() {
        // The view is attached before getRecipeList runs so that the presenter's callbacks have a
        // target.
        mPresenter.attachView(this)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!ClickGuard.guard()) return@setOnItemClickListener
            // Each item at the tapped position is expected to be a DatasBean.
            val bean = mAdapter.items[position] as ShortcutBean.DatasBean
            val intent = Intent(this, CookDetailActivity2::class.java)
            intent.putExtra("detail_id", bean.id)
            intent.putExtra("name", bean.name)
            intent.putExtra("is_shortcut", true)
            startActivity(intent)
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        // The list is requested for the deviceTypeName of the device currently held in UserInfo.
        mPresenter.getRecipeList(UserInfo.device.deviceTypeName)
    }

    override fun initData() {
        mTitleTv.setText(R.string.shortcut_menu)
        backIv.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_shortcut

    override fun start() {}

    override fun onRetry() {}

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showShortcuts(list:List<ShortcutBean.DatasBean>) {
        // The whole list is replaced, so a full notifyDataSetChanged refresh follows.
        mAdapter.items = list
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(msg: String, errorCode: Int) {
        // A positive code is turned into a specific message by ErrorToastHelper; zero or a
        // negative code falls back to the generic net_error text.
        if (errorCode > 0) {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        } else {
            toast(R.string.net_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult){
        event.run {
            if (event.successList.isNotEmpty()){
                // For example, a successList of ["A","B"] shows "A,B" followed by the
                // download_success string.
                toast(message = "${event.successList.joinToString(separator = ",")}${getString(R.string.download_success)}", duration = 1)
            }
            if (event.errorList.isNotEmpty()){
                toast(message = "${event.errorList.joinToString(separator = ",")}${getString(R.string.download_failed)}", duration = 1)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every event opens a new dialog, even if an earlier one is still showing.
        val remindDialog = RemindDialog(this, buildUpdateMessage(event))
        remindDialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
