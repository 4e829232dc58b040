/*
 * Shows a list of shares and lets the user delete one after confirming in a dialog. Kodein lazily
 * supplies the presenter and the dialog, and initView attaches this view to the presenter.
 * initView also wires the dialog's confirm button to one of two presenter requests, chosen by the
 * row values recorded when a row's menu is tapped. The presenter reports back through
 * showSharesCache, which builds the list, and showShareCode, which shows a toast and reloads.
 */
package com.pelralia.thesuns.ui.fragment

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import app.view.ShareListView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.ShareBean
import app.presenter.SharePresenter
import com.pelralia.thesuns.ui.adapter.ShareAdapter
import app.device.util.ErrorToastHelper
import kotlinx.android.synthetic.main.fragment_share.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.view.util.ViewUtils.dp2px
import app.common.ext.showToast as toast

class ShareFragment : BaseFragment(), ShareListView {
    /**
     * Bindings are built on first access, so the dialog binding exists only if an activity is
     * attached when mPresenter or mDialog is first resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SharePresenter>() with singleton {
            SharePresenter()
        }
        // The dialog can only be bound while the fragment is attached to an activity
        activity?.let {
            bind<RemindTwoButtonDialog>() with singleton {
                RemindTwoButtonDialog(it, getString(R.string.delete_msg), getString(R.string.sure_delete_share))
            }
        }
    }
    val mPresenter: SharePresenter by instance()
    private var adapter: ShareAdapter? = null
    val mDialog: RemindTwoButtonDialog by instance()
    companion object {
    }
    override fun getLayoutId() = R.layout.fragment_share
    override fun showEmpty() {
        loadingDialog?.show()
    }

    /**
     * Negative codes get the generic network message; zero and positive codes go to
     * ErrorToastHelper. Nothing is shown while the fragment is detached.
     */
    override fun showError(msg: String, code: Int) {
        activity?.apply {
            if (code < 0) {
                toast(R.string.net_error)
            } else {
                ErrorToastHelper.instance.showErrorMessage(this, code)
            }
        }
    }
    /**
     * Written by the row menu listener and read when the dialog is confirmed; until a row is
     * tapped they stay empty and -1.
     */
    private var deleteId = ""
    private var menuType: Int = -1

    override fun initView() {
        mPresenter.attachView(this)
        statusView = multipleStatusView
        statusView?.showContent()
        mDialog.apply {
            setSure(getString(R.string.delete))
            setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    // menuType 0, which is also the value used when the tapped device is null,
                    // calls requestShareCode; any other value, such as 1, calls
                    // requestShareCodeDetail.
                    if (menuType != 0) {
                        mPresenter.requestShareCodeDetail(deleteId)
                    } else {
                        mPresenter.requestShareCode(deleteId)
                    }
                }
            })
        }
    }

    override fun loadData() {
        mPresenter.loadSharedDevices()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * The presenter stays attached until the fragment itself is destroyed, not only its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showShareCode(codeBean: CodeBean) {
        // A result with success false is ignored, with no toast and no reload.
        if (codeBean.success) {
            activity?.apply {
                Toast.makeText(this, R.string.delete_success1, Toast.LENGTH_SHORT).show()
            }
            mPresenter.loadSharedDevices()
        }
    }

    override fun showSharesCache(data: List<ShareBean>) {
        // An empty list switches the status view to its empty state and leaves any existing
        // adapter in place.
        if (data.isNotEmpty()) {
            statusView?.showContent()
            activity?.apply {
                adapter = ShareAdapter(this, data as ArrayList<ShareBean>, R.layout.item_share_layout)
            }
            recyclerView?.apply {
                layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            }
            val divider = DefaultItemDecoration(resources.getColor(R.color.main_background), -1, dp2px(activity, 10))
            // A divider is added only when the list has none yet, so repeated cache updates
            // keep a single divider.
            if (recyclerView?.itemDecorationCount == 0) recyclerView?.addItemDecoration(divider)
            recyclerView?.adapter = adapter
            // Assigned on every non-empty update because each update creates a new adapter.
            adapter?.deviceMenuListener = { share, device, position ->
                deleteId = device?.id ?: ""
                menuType = device?.menuType ?: 0
                mDialog.show()
            }
        } else {
            statusView?.showEmpth()
        }
    }

    override fun showShares(data: List<ShareBean>) {
    }

}
