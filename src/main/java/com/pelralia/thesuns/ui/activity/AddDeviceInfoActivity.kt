/*
 * Shows connection flow entries in a vertical RecyclerView and connects an AddDevicePresenter to
 * this screen while the activity is alive. The presenter and adapter come from the activity's own
 * lazy Kodein container, so each is built once when first used.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.ConnectInfoBean
import app.presenter.AddDevicePresenter
import com.pelralia.thesuns.ui.adapter.AddDeviceInfoAdapter
import app.device.util.ErrorToastHelper
import app.mvp.MvpView
import app.common.ext.showToast
import kotlinx.android.synthetic.main.activity_add_device_info.*
import org.kodein.di.*
import org.kodein.di.generic.*
import java.util.ArrayList

class AddDeviceInfoActivity : BaseActivity(), MvpView {


    private val mPresenter: AddDevicePresenter by instance()
    private val mAdapter: AddDeviceInfoAdapter by instance()


    override fun onRetry() {

    }

    override fun getLayoutId() = R.layout.activity_add_device_info

    /**
     * Because the container is lazy, bindings that reference this activity run only when a field
     * is first read.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<AddDevicePresenter>() with singleton {
            AddDevicePresenter()
        }

        bind<AddDeviceInfoAdapter>() with singleton {
            // The adapter starts with an empty list.
            AddDeviceInfoAdapter(this@AddDeviceInfoActivity, ArrayList<ConnectInfoBean.DataBean.FlowListBean>())
        }

    }


    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun initData() {
        infoRl.layoutManager = LinearLayoutManager(this)
        infoRl.adapter = mAdapter
    }

    override fun showError(msg: String, errorCode: Int) {
        // For example, code 404 shows the generic network-error toast, while 0 or -3 goes to
        // ErrorToastHelper.
        if (errorCode > 0)
            showToast(R.string.net_error)
        else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the attachment made in initView.
        mPresenter.detachView()
    }

}
