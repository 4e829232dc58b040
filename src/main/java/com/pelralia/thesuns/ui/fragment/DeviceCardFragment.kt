/*
 * Pages through a list of device cards in a ViewPager, with a progress bar tracking the 1-based
 * page. Card clicks, long clicks and state changes become ControlData sent to a DeviceControlModel
 * shared with the host activity. The list comes either through newInstance before the view exists,
 * so that initView builds the adapter, or later through setData, which rebuilds the adapter and
 * reopens the page selected before. currentPosition carries that page between the two paths.
 */
package com.pelralia.thesuns.ui.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.data.store.ControlData
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.DeviceControlModel
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.ui.adapter.DeviceCardAdapter
import kotlinx.android.synthetic.main.fragment_device_card.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceCardFragment : BaseFragment() {
    /**
     * The model comes from the activity's ViewModelProvider, so every fragment of that activity
     * gets the same instance, and the binding is made only if the fragment is attached when the
     * lazy container is first built.
     */
    override val kodein: Kodein = Kodein.lazy {
        activity?.let { a ->
            bind<DeviceControlModel>() with singleton {
                ViewModelProviders.of(a).get(DeviceControlModel::class.java)
            }
        }
    }

    private val deviceControlModel: DeviceControlModel by instance()

    private var dataList: MutableList<DeviceBean.ListBean>? = null
    private var adapter: DeviceCardAdapter? = null
    /**
     * 1-based like the progress bar, so 1 means the first page.
     */
    private var currentPosition = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_card
    }

    override fun initView() {
        // With no list yet the pager stays empty until setData supplies one.
        dataList?.let {
            adapter = createAdapter(it)
            viewPager.adapter = adapter
            viewPager.currentItem = 0
            // Max equals the card count and progress is index plus one, so the last of 4 cards
            // shows 4 of 4.
            progressView.max = it.size
            progressView.progress = 1
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    progressView.progress = position + 1
                    currentPosition = position + 1
                }
            })
        }
    }

    private fun createAdapter(list: MutableList<DeviceBean.ListBean>): DeviceCardAdapter {
        // Throws if the fragment is not attached to an activity.
        return DeviceCardAdapter(list, activity!!).apply {
            // The three listeners send the adapter's value with different first ControlData
            // values: initialStepDefault, 0 and initialLevelDefault.
            onItemClickListener = {
                deviceControlModel.setControlData(ControlData(DeviceControlModel.initialStepDefault, it))
            }
            onItemLongClickListener = {
                deviceControlModel.setControlData(ControlData(0, it))
            }
            onItemStateChangeListener = {
                deviceControlModel.setControlData(ControlData(DeviceControlModel.initialLevelDefault, it))
            }
        }
    }

    fun setData(data: MutableList<DeviceBean.ListBean>) {
        dataList = data
        // Before the view exists only the list is kept, and initView applies it later.
        if (view == null) return
        viewPager.adapter = createAdapter(data)
        progressView.max = dataList?.size ?: 0
        // Converts back to a 0-based index, so after the third page was selected (currentPosition
        // 3) the new adapter opens at index 2.
        viewPager.currentItem = currentPosition - 1
    }

    override fun loadData() {
    }

    companion object {
        /**
         * The list goes straight into the field, not into the arguments bundle.
         */
        fun newInstance(devices: MutableList<DeviceBean.ListBean>) = DeviceCardFragment().apply { dataList = devices }
    }
}
