/*
 * Base screen for entering a phone number, agreeing to policy terms and passing a slider puzzle
 * before a subclass acts on the number. It has two policy checkboxes, and the one in use is picked
 * by whether messageLayout is GONE. Text edits and checkbox changes both go through
 * updateSureButton to refresh the confirm button. Pressing confirm checks the number, then checks
 * the box when hasPolicy is set, then opens the puzzle dialog, whose result goes to the abstract
 * onPuzzlePassed. Subclasses set up the screen through setMessageVisible, setTitleRes and the
 * three step indicators, and may override the two link handlers.
 */
package com.pelralia.thesuns.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.BlockPuzzleDialog
import app.common.ext.singleClick as click
import ext.common.util.isPhoneNumber
import app.common.ext.showToast
import app.common.ext.textString as string
import app.common.ext.setVisible as visible
import kotlinx.android.synthetic.main.activity_base_edit_phone.*

abstract class BaseEditPhoneActivity : BaseActivity(), View.OnClickListener {

    // Built on first use and then reused, so every showPuzzleDialog call shows the same dialog
    // instance.
    private val blockPuzzleDialog by lazy {
        BlockPuzzleDialog(this)
    }

    // True while the policy section is shown; only setMessageVisible changes it, and onClick reads
    // it to decide whether confirm needs a checked box.
    private var hasPolicy = true

    override fun getLayoutId(): Int {
        return R.layout.activity_base_edit_phone
    }

    override fun initView() {
        mPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Fires on every edit; the box passed here is picked the same way as in onClick, so
            // the button state and the click check use the same checkbox.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (messageLayout.visibility == View.GONE) {
                    updateSureButton(this@BaseEditPhoneActivity, checkBox1)
                } else {
                    updateSureButton(this@BaseEditPhoneActivity, checkBox)
                }
            }

        })
        // The indexes 0 and 1 tell the shared listener class which box to pass to
        // updateSureButton.
        checkBox.setOnCheckedChangeListener(CheckedChangeListener(0, this))
        checkBox1.setOnCheckedChangeListener(CheckedChangeListener(1, this))
        backIv.click(listener = this)
        sureBt.click(listener = this)
        policyTv.click(listener = this)
        policyTv1.click(listener = this)
        privacyTv.click(listener = this)
        privacyTv1.click(listener = this)
    }

    override fun initData() {
    }

    override fun onRetry() {
    }

    companion object {
        /**
         * Kept in the companion so CheckedChangeListener can call it with the activity; box may be
         * either checkbox.
         */
        fun updateSureButton(activity: BaseEditPhoneActivity, box: CheckBox) {
            val b: Boolean
            if (activity.hasPolicy) {
                b = box.isChecked && activity.mPhoneEt.string().isNotEmpty()
            } else {
                b = activity.mPhoneEt.string().isNotEmpty()
            }
            // only the phone input enables the button; the policy box is checked on click
            activity.sureBt.isEnabled = activity.mPhoneEt.string().isNotEmpty()
        }
    }

    // Changes both whether confirm needs a checked box and the layout's visibility; the checkbox
    // choice elsewhere depends on whether messageLayout is GONE.
    fun setMessageVisible(visible: Boolean) {
        hasPolicy = visible
        messageLayout.visible(hasPolicy)
    }

    // A titleRes of 0 keeps the current label text, and enable sets both the indicator's enabled
    // state and the label colour; updateTwo and updateThree do the same for their rows.
    fun updateOne(titleRes: Int = 0, enable: Boolean = false) {
        if (titleRes != 0) {
            oneTextTv.setText(titleRes)
        }
        oneTv.isEnabled = enable
        oneTextTv.setTextColor(
            resources.getColor(
                if (enable) R.color.register_text_color_true else R.color.register_text_color_false
            )
        )
    }

    fun updateTwo(titleRes: Int = 0, enable: Boolean = false) {
        if (titleRes != 0) {
            twoTextTv.setText(titleRes)
        }
        twoTv.isEnabled = enable
        twoTextTv.setTextColor(
            resources.getColor(
                if (enable) R.color.register_text_color_true else R.color.register_text_color_false
            )
        )
    }

    fun updateThree(titleRes: Int = 0, enable: Boolean = false) {
        if (titleRes != 0) {
            threeTextTv.setText(titleRes)
        }
        threeTv.isEnabled = enable
        threeTextTv.setTextColor(
            resources.getColor(
                if (enable) R.color.register_text_color_true else R.color.register_text_color_false
            )
        )
    }

    fun setTitleRes(titleRes: Int) {
        mTitleTv.setText(titleRes)
    }

    // The listener is set again on each call, and the phone is read from the field when the puzzle
    // result arrives, not when confirm was pressed.
    fun showPuzzleDialog() {
        blockPuzzleDialog.show()
        blockPuzzleDialog.setOnResultsListener(object : BlockPuzzleDialog.OnResultsListener {
            override fun onResultsClick(result: String) {
                Log.e("login",result)
                onPuzzlePassed(mPhoneEt.string(),result)
            }
        })
    }

    abstract fun onPuzzlePassed(phone:String,result:String)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            // The checks run in order: number format first, then the policy box only when
            // hasPolicy is true; either failure shows a toast and stops before the puzzle.
            R.id.sureBt -> {
                val phoneNumber = mPhoneEt.string()
                if (!phoneNumber.isPhoneNumber()) {
                    showToast(R.string.phone_number_error)
                    return
                }
                if (hasPolicy) {
                    val box =
                        if (messageLayout.visibility == View.GONE) checkBox1 else checkBox
                    if (!box.isChecked) {
                        showToast(R.string.check_policy_message)
                        return
                    }
                    showPuzzleDialog()
                }else{
                    showPuzzleDialog()
                }
            }
            R.id.policyTv, R.id.policyTv1 -> {
                onTabOneClick()
            }
            R.id.privacyTv, R.id.privacyTv1 -> {
                onTabTwoClick()
            }
        }
    }

    // Empty by default; both policy text views call it.
    open fun onTabOneClick() {

    }

    // Empty by default; both privacy text views call it.
    open fun onTabTwoClick() {

    }
}
