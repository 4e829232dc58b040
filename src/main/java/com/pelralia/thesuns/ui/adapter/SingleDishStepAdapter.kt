/*
 * Binds a dish's detail list in which view type 0 is a header built from the row's topInfo and
 * every other type is one cooking step. The header shows people, total time, name, keyword,
 * description and a seasoning list, and hides keyword and description when they are blank. A step
 * row shows its image only when one is named, and numbers its text from stepsStep minus one.
 */
package com.pelralia.thesuns.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.SingleNoScrollList
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleDishStepAdapter protected constructor() : SuperAdapter<Any>(null, null, 0) {


    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, t: Any?) {
        val dataInfoBean = t as SingleMenuDetailBean.StepsBean?
        if (holder == null || dataInfoBean == null) {
            // A null holder or step leaves the row unbound.
            return
        }

        val topInfo = dataInfoBean.topInfo
        // For a header row whose topInfo is null, the run block is skipped and nothing is bound.
        when (viewType) {
            // View type 0 is the header showing the dish overview
            0 -> topInfo?.run{
                // Hours are turned into minutes before formatting, so 1 hour 20 minutes gives 80;
                // " | " is appended after the result.
                var time = CommonUtils.instance.formatDuration(minute + 60 * hour,context) + " | "
                holder.setText(R.id.cookingPeopleTv, people)
                holder.setText(R.id.cookingTimeTv, time)
                holder.setText(R.id.nameTv, name)
                val keyTv = holder.getView<TextView>(R.id.keyTv)
                keyTv.setText(topInfo.keyWord)
                ViewUtils.setVisible(keyTv, topInfo.keyWord.length > 0)
                val describeTv = holder.getView<TextView>(R.id.contentTv)
                describeTv.setText(topInfo.describe)
                val isDe = topInfo.describe.length > 0
                ViewUtils.setVisible(describeTv, isDe)

               val singleNoScrollList = holder.getView<SingleNoScrollList>(R.id.noScrollList)
                singleNoScrollList.setDataList(topInfo.seasonings)

            }

            else -> dataInfoBean?.run {
                val stepIv = holder.getView<ImageView>(R.id.stepIv)
                // A null or empty stepImage hides the image view and skips loading.
                ViewUtils.setVisible(stepIv, !TextUtils.isEmpty(dataInfoBean.stepImage))
                val noPhoto = TextUtils.isEmpty(dataInfoBean.stepImage)
                if (!TextUtils.isEmpty(dataInfoBean.stepImage) && !noPhoto!!) {
                    CommonUtils.instance.loadImageSized(
                        context,
                        stepIv,
                        stepImage ?: "",
                        ""
                    )
                }
                // The shown number is stepsStep minus one, so a step with stepsStep 2 reads "1、"
                // followed by its description.
                holder.setText(R.id.explainTv, "${stepsStep-1}、$stepsDescribe")


            }
        }


    }

}
