/*
 * Shows one cooking step in a page. newInstance packs the step, the total step count and the dish
 * name into the arguments bundle, and when BaseFragment calls onUserVisible they are read back to
 * fill the progress bar, step counter, dish name and note text. Whether the step names an image
 * decides if the image with the short note view or only the full note view is shown.
 */
package com.pelralia.thesuns.ui.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.bean.TestBean
import app.common.ext.setVisible
import kotlinx.android.synthetic.main.fragment_describe_frament.*

class DescribeFragment : BaseFragment() {
    // Fallback values used by onUserVisible when the bundle lacks the matching key.
    private var stepCount = 0
    private var dishName = ""

    override fun onUserVisible() {
        arguments?.let {
            val content = it.getSerializable("content")
            // The bare cast smart-casts content for the lines below and throws if the bundle holds
            // no Step under that key.
            content as TestBean.Data.Step
            stepCount = it.getInt("stepCount", stepCount)
            dishName = it.getString("dishName") ?: dishName
            val step = content.step
            // Counting is shifted down by one, so with stepCount 5 and step 3 the bar has max 4
            // and progress 2 and the counter reads "2/4".
            progressView.max = stepCount - 1
            progressView.progress = step-1
            stepTv.text = "${step - 1}/${stepCount - 1}"
            dishNameTv.text = dishName
            // Lets both note views scroll long text inside their bounds.
            noteTv1.movementMethod = ScrollingMovementMethod.getInstance()
            noteTv.movementMethod = ScrollingMovementMethod.getInstance()
            noteTv.text = content.describe
            noteTv1.text = content.describe

            // Resets both views to the top so a view shown again does not keep an earlier scroll
            // offset.
            noteTv1.scrollTo(0, 0)
            noteTv.scrollTo(0, 0)
            // With a step image the image and the short note are shown, otherwise only the full note
            if (!content.stepImgName.isNullOrEmpty()) {
                // Loading the image needs the activity as context, so it is skipped while the
                // fragment is detached.
                activity?.let { a ->
                    CommonUtils.instance.loadImageByName(a, dishIv, content.stepImgName!!, 15)
                }
                dishIv.setVisible(true)
                noteTv.setVisible(true)
                noteTv1.setVisible(false)
            } else {
                dishIv.setVisible(false)
                noteTv.setVisible(false)
                noteTv1.setVisible(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * stepCount and dishName are kept in the bundle as well as in fields, so they are
         * restored with content if the system recreates the fragment.
         */
        fun newInstance(index: Int, content: TestBean.Data.Step, stepCount: Int, dishName: String): DescribeFragment {
            val fragment = DescribeFragment()
            val bundle = Bundle()
            bundle.putSerializable("content", content)
            bundle.putInt("stepCount", stepCount)
            bundle.putString("dishName", dishName)
            fragment.arguments = bundle
            fragment.stepCount = stepCount
            fragment.dishName = dishName
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_describe_frament
    }

    override fun initView() {
    }

    override fun loadData() {
    }

}
