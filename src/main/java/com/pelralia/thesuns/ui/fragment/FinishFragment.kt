/*
 * Shows one test step, its optional image and its description, from a Step stored in the arguments
 * under "content". The views are filled in onUserVisible, not initView.
 */
package com.pelralia.thesuns.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import app.image.ImageLoader
import app.device.util.PhoneUtil
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.bean.TestBean
import kotlinx.android.synthetic.main.fragment_finish.*
import app.view.util.ViewUtils

class FinishFragment : BaseFragment() {
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_finish
    }

    override fun initView() {

    }

    @SuppressLint("SetTextI18n")
    override fun onUserVisible() {
        // If the argument is missing or of another type, the safe cast yields null and the views
        // stay unchanged.
        val stepBean = arguments?.getSerializable("content") as? TestBean.Data.Step
        stepBean?.let {
            // A null or empty image name hides dishIv. Otherwise the name goes through
            // PhoneUtil.getImageUrl, and the image loads with corner radius 15 only while an
            // activity is attached.
            if (it.stepImgName.isNullOrEmpty()){
                ViewUtils.setVisible(dishIv, false)
            }  else {
                ViewUtils.setVisible(dishIv, true)
                activity?.let { it1 ->
                    ImageLoader.loadImage(it1, PhoneUtil.getImageUrl(it.stepImgName), dishIv, transformType = 2, cornerRadius = 15)
                }
            }
            dishNameTv.text = it.describe
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(
            position: Int,
            step: TestBean.Data.Step,
            testId: Int,
            name: String
        ): FinishFragment {
            val fragment = FinishFragment()
            val bundle = Bundle()
            bundle.putSerializable("content", step)
            fragment.arguments = bundle
            return fragment
        }
    }
}
