/*
 * Builds the "more" screen for the device held in UserInfo. It shows a list of operation buttons
 * and, for P10 and P8 models only, two line charts of hcho and tvco readings by day, week or
 * month. initView attaches this activity to SingleDevicePresenter and requests data. The presenter
 * answers through the ProductDetailView callbacks below, which fill the adapter, the two charts,
 * the property labels and UserInfo.addDeviceInfo. The presenter and adapter are singletons of a
 * container owned by this activity, and the view is detached in onDestroy.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.MyMarkerView
import app.view.cook.ProductDetailView
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.ProductDetailBean
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.ChartDataBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.cook.presenter.SingleDevicePresenter
import com.pelralia.thesuns.ui.activity.single.SingleDeviceInfoActivity
import com.pelralia.thesuns.ui.activity.single.SingleDeviceNameActivity
import com.pelralia.thesuns.ui.adapter.AirMoreAdapter
import app.device.util.ErrorToastHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.common.ext.singleClick as clickWithTrigger
import app.common.ext.dp2px as dip
import app.common.ext.setVisible
import app.common.ext.startActivity
import app.common.ext.showToast as toast
import kotlinx.android.synthetic.main.activity_air_fan_more.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.ArrayList
import java.util.HashMap

/**
 * 只针对空净显示的more界面
 */
class AirFanMoreActivity : BaseActivity(), ProductDetailView,
    OnChartValueSelectedListener {

    /**
     * These ProductDetailView callbacks are left empty, so such calls change nothing on this
     * screen.
     */
    override fun onSaved() {}

    override fun setItemChecked(mac: String, checked: Boolean) {}

    override fun showLabelPair(mac: String, version: String) {}

    override fun saveValue(mac: String, value: Int) {}

    override fun showNamePair(mac: String, version: String) {}

    override fun onToggle(mac: String, enabled: Boolean) {}

    /**
     * The container is built on first access. Each singleton creates one presenter and one adapter
     * per activity instance, and both are given this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleDevicePresenter>() with singleton { SingleDevicePresenter(this@AirFanMoreActivity) }
        bind<AirMoreAdapter>() with singleton { AirMoreAdapter(this@AirFanMoreActivity, arrayListOf()) }
    }
    /**
     * Resolved lazily from kodein on first read, which happens in initView through attachView.
     */
    val mPresenter: SingleDevicePresenter by instance()
    private val mAdapter: AirMoreAdapter by instance()


    override fun getLayoutId() = R.layout.activity_air_fan_more

    override fun initData() {}

    override fun onRetry() {}

    override fun start() {}

    /**
     * Every identify other than "hcho" goes to tvcoTv, so the two loadPropertyByIdentify requests
     * in initView each fill one label. The name and unit are joined with no separator: name "HCHO"
     * and unit "mg" give "HCHOmg".
     */
    override fun showPropertyAt(db: StdPropertyDB, id: String, value: Int) {
        db.apply {
            if (identify == "hcho") {
                hchoTv.text = propertyName + unit
            } else {
                tvcoTv.text = propertyName + unit
            }
        }
    }

    override fun initView() {

        val deviceDetail = UserInfo
        // A productId of -1 skips the themed styling, so the back image and title colour stay as
        // the layout defines them.
        if (deviceDetail.currentImageInfo.productId != -1) {
            val textTitle = resources.getColor(deviceDetail.currentImageInfo.titleInfoColor)
            resources.getColor(deviceDetail.currentImageInfo.btnColor)
            resources.getColor(deviceDetail.currentImageInfo.ringBg)
            backIv.setImageResource(deviceDetail.currentImageInfo.backPic)
            mTitleTv.setTextColor(textTitle)
            val drawable =
                resources.getDrawable(deviceDetail.currentImageInfo.rightPic, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }

        backIv.clickWithTrigger(800L) { finish() }
        mTitleTv.setText(R.string.other)

        // The view is attached before any load is requested, so the presenter has a view to call
        // back into.
        mPresenter.attachView(this)

        mPresenter.loadMoreInfo(deviceDetail.device.productId, 2)
        mPresenter.loadProductDetail(deviceDetail.device.productId)

        // These identify strings must match the "hcho" branch in showPropertyAt and showChartData;
        // everything else is routed to the tvco views.
        mPresenter.loadPropertyByIdentify("hcho", deviceDetail.device.productId)
        mPresenter.loadPropertyByIdentify("tvco", deviceDetail.device.productId)


        // The adapter starts with an empty list and is refilled by showAirList.
        operateRv.layoutManager = LinearLayoutManager(this)
        operateRv.adapter = mAdapter

        // Routes by btnType: 1 opens the name screen, 2 the QR code, 3 the device info, 6
        // after-sale service and 5 help. 4 opens a web page only when type is 3, passing an empty
        // url if linkUrl is null. 7 asks the presenter for the next menu only when secondImageId
        // is non-empty. Other values match no branch and do nothing.
        mAdapter.setOnBtnClickListener {
            when (it.btnType) {
                1 -> {
                    startActivity<SingleDeviceNameActivity>()
                }
                2 -> {
                    startActivity<QRCodeActivity>()
                }
                3 -> {
                    startActivity<SingleDeviceInfoActivity>()
                }
                6 -> {
                    startActivity<SaleServiceActivity>()
                }
                4 -> {
                    //如果是网页功能才设置
                    if (it.type == 3) {
                        val bundle1 = HashMap<String, String>()
                        bundle1["url"] = it.linkUrl ?: ""
                        bundle1["title"] = it.name
                        startActivity<WebViewActivity>(bundle1)
                    }
                }
                5 -> {
                    startActivity<ProductHelpActivity>()
                }
                7 -> {
                    if (!it.secondImageId.isNullOrEmpty()) {
                        mPresenter.nextMenu(it.secondImageId!!)
                    }
                }
            }
        }

        // Only these two models get charts. For every other model the chart layout is hidden and
        // setupChart is never called.
        if (deviceDetail.device.deviceTypeModel == "P10" || deviceDetail.device.deviceTypeModel == "P8"){
            chartLayout.setVisible(true)
            // The listener is set before hchoDayRb is checked, so checking it fires the first
            // "day" load. Swapping the two steps would show no data until the user picks a range.
            hchoRg.setOnCheckedChangeListener { _, checkedId ->
                when(checkedId){
                    R.id.hchoDayRb-> mPresenter.loadChartData(deviceDetail.device.mac,"hcho","day")
                    R.id.hchoWeekRb-> mPresenter.loadChartData(deviceDetail.device.mac,"hcho","week")
                    R.id.hchoMonthRb-> mPresenter.loadChartData(deviceDetail.device.mac,"hcho","month")
                }
            }
            hchoDayRb.isChecked = true

            // Same pattern for the second chart, which requests the "tvco" identify.
            tvocRg.setOnCheckedChangeListener { _, checkBoxId ->
                when(checkBoxId){
                    R.id.tvocDayRb-> mPresenter.loadChartData(deviceDetail.device.mac,"tvco","day")
                    R.id.tvocWeekRb-> mPresenter.loadChartData(deviceDetail.device.mac,"tvco","week")
                    R.id.tvocMonthRb-> mPresenter.loadChartData(deviceDetail.device.mac,"tvco","month")
                }
            }
            tvocDayRb.isChecked = true
            setupChart(hchoChart)
            setupChart(tvocChart)
        }else{
            chartLayout.setVisible(false)
        }

    }

    /**
     * The whole list is replaced and fully redrawn on each call.
     */
    override fun showAirList(data: MutableList<MoreInfoBean.AirBean>) {
        mAdapter.setData(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun showBtnList(data: MutableList<MoreInfoBean.BtnBean>) {

    }

    /**
     * 设置图表样式
     */
    private fun setupChart(chart: LineChart) {
        // Applies one shared style to a chart: no description, legend or right axis, a left axis
        // starting at 0, hidden y labels and x labels at the bottom. This activity is registered
        // as the selection listener, whose callbacks are empty.
        chart.isHorizontalScrollBarEnabled = true
        //去掉左下角标签
        val desc = chart.description
        desc.isEnabled = false
        chart.setOnChartValueSelectedListener(this)
        //设置图表背景线是否显示，网格线，是否有
        chart.setDrawGridBackground(false)

        // The marker view receives the chart so it can keep its popup inside the chart bounds.
        val mv = MyMarkerView(this, R.layout.custom_marker_view)
        mv.chartView = chart // For bounds control
        chart.marker = mv

        // 图表是否需要显示触摸事件
        chart.setTouchEnabled(true)
        // 是否需要拖动
        chart.isDragEnabled = true

        chart.setScaleEnabled(false)

        // 设置是否可以整体缩放
        chart.setPinchZoom(true)
        chart.setExtraBottomOffset(20F)
        chart.setExtraLeftOffset(30F)
        chart.setExtraLeftOffset(10F)

        val x = chart.xAxis
        val y = chart.axisLeft
        //设置x轴的位置为下
        x.position = XAxis.XAxisPosition.BOTTOM
        //设置x轴上的网格线是否显示。
        x.setDrawGridLines(false)
        val y1 = chart.axisRight
        y1.isEnabled = false

        // 设置y轴的最小值
        y.axisMinimum = 0f
        // Passing true forces exactly five evenly spaced y positions rather than letting the
        // library choose rounded steps.
        y.setLabelCount(5, true)
        y.setDrawAxisLine(false)
        //是否绘制坐标轴的数值
        y.setDrawLabels(false)

        //绘制标签指  是否绘制 x轴上的对应数值。
        x.setDrawLabels(true)

        //设置动画效果
        chart.animateX(0)

        //获取标签说明
        val l = chart.legend

        //设置是否显示标签说明。
        l.isEnabled = false
    }

    /**
     * The loading dialog is shown here and dismissed in hideLoading.
     */
    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * When data.data is null, url and image fall back to empty strings, while content is passed as
     * null.
     */
    override fun showNextMenu(data: NextMenuInfoBean) {
        val bundleStart = Intent(this, AirWebActivity::class.java)
        bundleStart.putExtra("url", data.data?.shopUrl ?: "")
        bundleStart.putExtra("image", data.data?.shopImage ?: "")
        bundleStart.putExtra("content", data.data?.airFilerElements)
        startActivity(bundleStart)
    }

    /**
     * Negative codes show the generic network-error string. Zero and positive codes are resolved
     * to a message by ErrorToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        when {
            code < 0 -> toast(R.string.net_error)
            else -> ErrorToastHelper.instance.showErrorMessage(this@AirFanMoreActivity, code)
        }
    }

    override fun showChartData(identify: String, datetype: String, chartData: MutableList<ChartDataBean.DataBean>) {
        // Empty data leaves the chart exactly as it was, showing the previous range rather
        // than clearing it.
        if (!chartData.isNullOrEmpty()) {
            // Any identify other than "hcho" draws on tvocChart.
            val chart = when (identify) {
                "hcho" -> hchoChart
                else -> tvocChart
            }
            // The rotation is set on every call because the same chart is reused across ranges. A
            // month view after a day view must tilt the labels, and the reverse must flatten them
            // again.
            if (datetype == "month") {
                chart.xAxis.labelRotationAngle = -60f
            } else {
                chart.xAxis.labelRotationAngle = 0f
            }

            // The x value is the point's index and its time text is kept in xDataList at the same
            // index. For example, three points get x values 0, 1 and 2.
            val values = ArrayList<Entry>()
            val xDataList = ArrayList<String>()
            var i = 0
            val z = chartData.size
            while (i < z) {
                xDataList.add(chartData[i].time)
                values.add(Entry((i * 1f), chartData[i].dataValue, chartData[i].time))
                i++
            }
            //使用折线图 标签名称格式化
            val xAxis = chart.xAxis
            xAxis.granularity = 1f
            // Maps an x index back to its time text. An index past the end gives an empty label.
            // The formatter captures this call's list, so each new data load replaces the labels.
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return if (value.toInt() < xDataList.size) {
                        xDataList[value.toInt()]
                    } else ""
                }
            }

            val data = chart.data
            // If the chart already has a data set, its values are swapped in place and the set,
            // the data and the chart are notified in that order, keeping the styling below.
            // Otherwise a styled set is built once.
            if (data != null && data.dataSetCount > 0) {
                val set = data.getDataSetByIndex(0) as LineDataSet
                set.values = values
                set.notifyDataSetChanged()
                data.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                val set = LineDataSet(values, "label")
                set.setDrawValues(false)
                set.color = resources.getColor(R.color.blu_main_color)
                set.setCircleColor(Color.BLACK)
                // dip(1) is multiplied by 1f to get the float width the data set expects.
                set.lineWidth = dip(1) * 1f
                set.setDrawFilled(false)
                set.setDrawHighlightIndicators(false)
                set.setDrawIcons(false)
                set.setDrawCircles(false)

                val dataSets = arrayListOf<ILineDataSet>(set)
                val lineData = LineData(dataSets)
                chart.data = lineData
            }
            // The left extra offset grows with the point count: 30 points give 30 / 7 ≈ 4.29.
            xAxis.labelCount = 7
            var barWidth = (values.size/7F)
            chart.setExtraOffsets(0.0f, 0f, 0f, 0f)
            chart.setExtraOffsets(barWidth,0.0f, 0f, 0f)
            // invalidate redraws the chart with the new values, offsets and labels.
            chart.invalidate()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this activity after it is
        // destroyed.
        mPresenter.detachView()
    }

    /**
     * Copies the product's networkWay and the current device's mac and productId into
     * UserInfo.addDeviceInfo with addType 3, so later reads of addDeviceInfo see this device.
     */
    override fun showProductDetail(data: ProductDetailBean) {
        val deviceDetail = UserInfo
        deviceDetail.addDeviceInfo.addType = 3
        deviceDetail.addDeviceInfo.networkWay = data.data.networkWay
        deviceDetail.addDeviceInfo.mac = deviceDetail.device.mac
        deviceDetail.addDeviceInfo.productId = deviceDetail.device.productId
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }



    /**
     * Both selection callbacks are empty, so tapping a point only shows the marker.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {}

    override fun onNothingSelected() {}


}
