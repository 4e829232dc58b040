/*
 * Shows the material preparation screen by hosting a MaterialFragment built from the "content"
 * extra; a missing extra becomes an empty string. The back arrow just finishes the activity.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.ui.fragment.MaterialFragment
import kotlinx.android.synthetic.main.activity_prepare.*

/**
 * Function 原料准备
 *
 */
class PrepareActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_prepare

    override fun initView() {
        mTitleTv.setText(R.string.material_prepare)
        // The tag lookup stops a second fragment being added when the activity is recreated and
        // the fragment manager has already restored the one tagged "prepare".
        // commitAllowingStateLoss does not throw if state was already saved, but the transaction
        // may then be lost.
        if (supportFragmentManager.findFragmentByTag("prepare") == null) intent?.let {
            val content = it.getStringExtra("content") ?: ""
            val fragment = MaterialFragment.newInstance(0, content)
            supportFragmentManager.beginTransaction()
                .add(R.id.frameCount, fragment, "prepare")
                .commitAllowingStateLoss()
        }
        backIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })

    }

    override fun onRetry() {

    }

    override fun initData() {

    }

}
