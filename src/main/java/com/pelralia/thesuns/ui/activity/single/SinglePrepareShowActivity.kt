/*
 * Shows a SingleMaterialFragment built from the launching intent's content text and
 * MenuPositionBean under a fixed title, with a back button that finishes the screen.
 */
package com.pelralia.thesuns.ui.activity.single

import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.ui.fragment.single.SingleMaterialFragment

class SinglePrepareShowActivity : BaseActivity() {

    override fun initView() {
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.material_prepare)
        val intent = intent
        // The tag check keeps the fragment from being added twice when the activity is recreated
        // and the fragment manager restores the earlier one; the position cast throws if that
        // extra is missing.
        if (intent != null && supportFragmentManager.findFragmentByTag("prepare") == null) {
            val content = intent.getStringExtra("content") ?: ""
            val position = intent.getSerializableExtra("position") as MenuPositionBean
            val fragment = SingleMaterialFragment.newInstance(0, content, position)
            supportFragmentManager.beginTransaction().add(R.id.frameCount, fragment, "prepare")
                .commitAllowingStateLoss()
        }
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
    }

    override fun onRetry() {

    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prepare
    }

}
