/*
 * Shows a swing settings list built from hard-coded data: two groups of three options, all
 * labelled "30". The first group's ids are 0 to 2 and the second group's are 10 to 12, so no id
 * repeats. A tap on any option walks every group and checks only the option whose id matches the
 * tapped one, which keeps a single selection across the whole list. The adapter is then refreshed
 * as a whole.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.OperateDataBean
import com.pelralia.thesuns.ui.adapter.AirOperateAdapter

import app.common.ext.singleClick as clickWithTrigger

class AirFanAngleActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_air_fan_angle

    override fun initView() {
        // The back button ignores repeat taps within 800 ms.
        findViewById<ImageView>(R.id.backIv).clickWithTrigger(800) {
            finish()
        }
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.swing)
        val data: ArrayList<OperateDataBean> = arrayListOf()
        val list1: ArrayList<OperateDataBean.OperateData> = arrayListOf()
        for (value in 0..2){
            list1.add(OperateDataBean.OperateData(false,R.drawable.icon_30_s,R.drawable.icon_30_n,"30",value))
        }
        val list2: ArrayList<OperateDataBean.OperateData> = arrayListOf()
        for (value in 0..2){
            // Adding 10 keeps these ids apart from the first group's ids, which the
            // single-selection match relies on.
            list2.add(OperateDataBean.OperateData(false,R.drawable.icon_30_s,R.drawable.icon_30_n,"30",value+10))
        }
        data.add(OperateDataBean(R.drawable.icon_30_s,"风速",list1))
        data.add(OperateDataBean(R.drawable.icon_30_s,"风速",list2))
        val adapter = AirOperateAdapter(this,data)
        adapter.setOperateDataItemClickListener {
            val list = adapter.data as ArrayList<OperateDataBean>
            for (index in list.indices){
                val item = list[index]
                val operateList = item.dataList as ArrayList<OperateDataBean.OperateData>
                for (j in operateList.indices){
                    val cItem = operateList[j]
                    // For example, tapping id 11 checks only the second group's middle option and
                    // clears the other five.
                    cItem.isCheck = it.id == cItem.id
                    operateList[j] = cItem
                }
                item.dataList = operateList
                list[index] = item
            }
            adapter.data = list
            adapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.dataRv).adapter = adapter
        findViewById<RecyclerView>(R.id.dataRv).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {

    }

    override fun onRetry() {}
}
