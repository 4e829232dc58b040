/*
 * Supplies the category layout to BaseFragment, while its Kodein container binds nothing and its
 * view setup and data loading hooks add nothing to that layout.
 */
package com.pelralia.thesuns.ui.fragment

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import org.kodein.di.Kodein

/**
 * 分类
 */
class CategoryFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val kodein: Kodein = Kodein.lazy {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun initView() {

    }

    override fun loadData() {
    }
}
