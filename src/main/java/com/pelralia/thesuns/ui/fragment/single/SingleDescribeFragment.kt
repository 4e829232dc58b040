/*
 * Shows one cooking step as a page. newInstance packs the step bean, the total step count and the
 * dish name into arguments, and onUserVisible reads them back to fill the progress bar, step
 * counter, title, description and optional image. The description sits in two text views, noteTv
 * beside the image and noteTv1 alone, and exactly one of them is made visible depending on whether
 * the step has an image.
 */
package com.pelralia.thesuns.ui.fragment.single

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import app.device.util.CommonUtils

import app.common.ext.setVisible as visibility

class SingleDescribeFragment : BaseFragment() {
    var maxSteps: Int = 0
    var dishName: String = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_describe_frament
    }

    override fun initView() {
        //do nothing
    }

    override fun onUserVisible() {
        // Values already set on the fields in newInstance act as defaults, so values from
        // arguments win; the hard cast requires a StepsBean stored under content.
        arguments?.let {
            val data = it.getSerializable("content") as SingleMenuDetailBean.StepsBean
            maxSteps = it.getInt("maxSteps", maxSteps)
            dishName = it.getString("dishName") ?: dishName
            val total = data.stepsStep
            // The bar's max is the step count and its progress is the step number: stepsStep 3
            // with maxSteps 8 fills three eighths of the bar and the counter reads "3/8".
            requireView().findViewById<ProgressBar>(R.id.progressView).apply {
                max = maxSteps
            }
            requireView().findViewById<ProgressBar>(R.id.progressView).apply {
                progress = data.stepsStep
            }
            requireView().findViewById<TextView>(R.id.stepTv).apply {
                text = "${data.stepsStep}/$maxSteps"
            }
            requireView().findViewById<TextView>(R.id.dishNameTv).apply {
                text = dishName
            }
            requireView().findViewById<TextView>(R.id.noteTv).apply {
                text = data.stepsDescribe
            }
            requireView().findViewById<TextView>(R.id.noteTv1).apply {
                text = data.stepsDescribe
            }

            // A null or empty image hides the image and noteTv, leaving noteTv1 as the only
            // description.
            if (data.stepImage.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.dishIv).visibility(false)
                requireView().findViewById<TextView>(R.id.noteTv).visibility(false)
                requireView().findViewById<TextView>(R.id.noteTv1).visibility(true)
            } else {
                // The picture is loaded only while an activity is attached, but the view
                // visibility is switched either way.
                activity?.let { a ->
                    requireView().findViewById<ImageView>(R.id.dishIv).apply {
                        CommonUtils.loadImageSized(
                            a,
                            this, data.stepImage!!, "", 15
                        )
                    }
                }
                requireView().findViewById<ImageView>(R.id.dishIv).visibility(true)
                requireView().findViewById<TextView>(R.id.noteTv1).visibility(false)
                requireView().findViewById<TextView>(R.id.noteTv).visibility(true)
            }


        }
    }

    override fun loadData() {
        //do nothing
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /** A page showing [step] of the [name] recipe, which has [size] steps. */
        fun newInstance(step: SingleMenuDetailBean.StepsBean, position: Int, size: Int, name: String) =
            SingleDescribeFragment().apply {
                arguments = Bundle().apply { putSerializable("content", step); putInt("maxSteps", size); putString("dishName", name) }
                maxSteps = size
                dishName = name
            }
    }
}
