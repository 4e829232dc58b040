/*
 * Lists the shares returned by SharePresenter and lets the user remove one after confirming in a
 * two-button dialog. The presenter and dialog come from a lazy Kodein container. The fragment
 * attaches itself as the presenter's ShareListView in initView and detaches in onDestroy. loadData
 * requests the list and showShares rebuilds the adapter from it. A menu tap records the item's
 * menuType and id and opens the dialog, whose yes button sends one of two presenter requests. A
 * successful CodeBean in showShareCode reloads the list.
 */
package com.pelralia.thesuns.ui.fragment

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.ShareBean
import app.presenter.SharePresenter
import app.view.ShareListView
import com.pelralia.thesuns.ui.adapter.ShareAdapter
import app.device.util.ErrorToastHelper
import kotlinx.android.synthetic.main.fragment_receive.*
import app.common.ext.dp2px
import app.common.ext.showToast
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ReceiveFragment : BaseFragment(), ShareListView {

    val mPresenter: SharePresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance()
    private var adapter: ShareAdapter?= null
    private var backgroundColor: Int = 0
    /**
     * menuType and selectedId carry the tapped item from the menu listener to the dialog's yes
     * button; 0 and an empty id are used when the device is null.
     */
    private var menuType = 0
    private var selectedId = ""

    /**
     * Bindings are built on first lookup. The dialog binding is added only if the fragment has an
     * activity at that moment, and it uses the share-deletion prompt text.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SharePresenter>() with singleton { SharePresenter() }

        activity?.let {
            bind<RemindTwoButtonDialog>() with singleton {
                RemindTwoButtonDialog(it, getString(R.string.sure_delete_share), "")
            }
        }
    }

    companion object {}

    override fun initView() {
        mPresenter.attachView(this)
        statusView = multipleStatusView1
        statusView?.showContent()
        backgroundColor = resources.getColor(R.color.main_background)

        mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // menuType 0 calls requestShareCode and any other value calls
                // requestShareCodeDetail; both pass the stored selectedId.
                if (menuType != 0) {
                    mPresenter.requestShareCodeDetail(selectedId)
                } else {
                    mPresenter.requestShareCode(selectedId)
                }

            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_receive
    }

    override fun showSharesCache(data: List<ShareBean>) {
    }

    override fun loadData() {
        mPresenter.loadSharedDevicesByShareUser()
    }

    override fun showEmpty() {
        loadingDialog?.show()
    }

    /**
     * A negative code shows the generic network error toast; zero or positive codes are turned
     * into a message by ErrorToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        activity?.let {
            if (code < 0) {
                it.showToast(R.string.net_error)
            } else {
                ErrorToastHelper.instance.showErrorMessage(it, code)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showShareCode(codeBean: CodeBean) {
        // Only a successful result shows the toast and refreshes; a failed one leaves the list as
        // it is.
        if (codeBean.success) {
            activity?.let {
                Toast.makeText(it, R.string.delete_success1, Toast.LENGTH_SHORT).show()
            }

            mPresenter.loadSharedDevicesByShareUser()
        }
    }

    override fun showShares(data: List<ShareBean>) {
        if (!data.isEmpty()) {
            statusView?.showContent()
            val list = data as ArrayList<ShareBean>
            activity?.let {
                // A new adapter is built on every call, so each reload replaces the previous
                // adapter along with its menu listener.
                adapter = ShareAdapter(it, list, R.layout.item_receive_layout)
                recyclerView1?.adapter = adapter
                recyclerView1?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL,false)
                val yDecoration = DefaultItemDecoration(backgroundColor,
                    -1, it.dp2px(10))
                // The spacing decoration is added to recyclerView1 only when it has none yet.
                if (recyclerView1?.itemDecorationCount == 0) {
                    // Checking the count keeps repeated showShares calls, such as the reload after
                    // a deletion, from stacking the spacing.
                    recyclerView1?.addItemDecoration(yDecoration)
                }

                adapter?.deviceMenuListener = { _, device, _ ->
                    menuType = device?.menuType ?: 0
                    selectedId = device?.id ?: ""
                    mDialog.show()
                }
            }
        } else {
            // An empty list switches statusView to its empty state and leaves any earlier adapter
            // in place.
            statusView?.showEmpth()
        }
    }
}
