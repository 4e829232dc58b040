/*
 * Shows the final step of a recipe: newInstance stores only the step bean, and onUserVisible shows
 * the step's image when one exists and writes its description into dishNameTv.
 */
package com.pelralia.thesuns.ui.fragment.single

import android.os.Bundle
import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import app.device.util.CommonUtils

import app.common.ext.setVisible as visibility

class SingleFinishFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_finish
    }

    override fun initView() {
        //do nothing
    }

    @SuppressLint("SetTextI18n")
    override fun onUserVisible() {
        // Safe cast: missing or wrong content leaves every view untouched instead of throwing.
        val step = arguments?.getSerializable("content") as? SingleMenuDetailBean.StepsBean
        step?.let {
            // A null or empty image hides the image view; otherwise the view is shown, and the
            // picture loads only while an activity is attached.
            if (step.stepImage.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.dishIv).visibility(false)
            } else {
                requireView().findViewById<ImageView>(R.id.dishIv).visibility(true)
                activity?.let { a ->
                    CommonUtils.loadImageSized(
                        a,
                        requireView().findViewById<ImageView>(R.id.dishIv),
                        step.stepImage,
                        sizeMode = 15
                    )
                }
            }
            // The title view shows the step's description text.
            requireView().findViewById<TextView>(R.id.dishNameTv).text =
                step.stepsDescribe
        }
    }

    override fun loadData() {
        //do nothing
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /** The last page of the [name] recipe, showing its finishing [step]. */
        fun newInstance(step: SingleMenuDetailBean.StepsBean, position: Int, name: String) =
            SingleFinishFragment().apply {
                arguments = Bundle().apply { putSerializable("content", step) }
            }
    }
}
