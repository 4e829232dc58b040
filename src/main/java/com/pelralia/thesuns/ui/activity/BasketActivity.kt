/*
 * Shows the user's saved basket of food items in a list, filled by a FoodPresenter that calls back
 * through the FoodListView methods. Kodein lazily builds one presenter and two dialogs bound to
 * this activity. initView attaches the presenter, wires the title bar and dialogs, then asks for
 * the foods in the saved display mode. The display mode and a food string are stored per user
 * through Preference, and the hasData flag gates the more menu.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.ChooseDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.setVisible as visibleOrGone
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import app.presenter.FoodPresenter
import app.view.FoodListView
import com.pelralia.thesuns.ui.adapter.BasketAdapter
import app.device.util.CommonUtils
import app.device.util.Preference
import kotlinx.android.synthetic.main.activity_basket.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.byteam.superadapter.OnItemLongClickListener

/**
 * 我的菜篮子
 */
class BasketActivity : BaseActivity(), FoodListView {

    override val kodein: Kodein = Kodein.lazy {
        // presenter
        bind<FoodPresenter>() with singleton { FoodPresenter(this@BasketActivity) }
        bind<ChooseDialog>() with singleton { ChooseDialog(this@BasketActivity) }
        // One confirmation dialog is reused for every long-pressed menu; which menu it deletes
        // comes from selectedMenuId.
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@BasketActivity, getString(R.string.sure_delete), "") }
    }

    private val mPresenter: FoodPresenter by instance()
    private val mDialog: ChooseDialog by instance()

    //未删除的原料
    private var hasData = true

    // 显示方式：2 按菜单，1 合并
    private var showType: Int by Preference(CommonUtils.getUserNameDisplay() + "_showType", 2)
    /**
     * Cleared to an empty string when all foods are deleted.
     */
    private var foodMsg: String by Preference(CommonUtils.getUserNameDisplay() + "_food", "")

    private val mDeleteDialog: RemindTwoButtonDialog by instance()

    //菜单Id
    private var selectedMenuId = ""

    override fun onRetry() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here keeps the presenter from calling back into a destroyed activity.
        mPresenter.detachView()
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showFoods(list: List<FoodDb>) {
        // An empty list hides the list, shows nullLayout and hides the more icon. No new adapter
        // is set in that case.
        hasData = list.isNotEmpty()
        setListVisible(hasData)
        rightIconIv.visibleOrGone(hasData)
        if (list.isNotEmpty()) {
            //填充adapter
            val mAdapter = BasketAdapter(this, list.toMutableList())
            mAdapter.setFoodChangeListener { foodDb, foodsBean ->
                if (foodDb.menuId.contains("mergeId")) {
                    mPresenter.updateMergeFood(foodsBean)
                } else {
                    //更新菜单
                    mPresenter.updateMenuFood(foodDb, foodsBean)
                }
            }
            mAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
                override fun onItemLongClick(view: View?, viewType: Int, position: Int) {
                    //类型为菜单时长按有效
                    if (showType == 2) {
                        // Long press only acts in menu mode (showType 2). The menuId is stored so
                        // the dialog's yes button knows which menu to delete.
                        val foodDb = mAdapter.list[position]
                        selectedMenuId = foodDb.menuId
                        mDeleteDialog.show()
                    }
                }
            })
            // Same handling as the long press above, for position events reported by the adapter.
            mAdapter.setPositionListener { position ->
                //类型为菜单时长按有效
                if (showType == 2) {
                    val foodDb = mAdapter.list[position]
                    selectedMenuId = foodDb.menuId
                    mDeleteDialog.show()
                }
            }
            // When the adapter reports it has no items left, the page switches to its empty state
            // without reloading.
            mAdapter.setEmptyListener {
                hasData = false
                setListVisible(false)
                rightIconIv.visibleOrGone(false)
            }
            foodRv.adapter = mAdapter
        }
    }

    private fun setListVisible(haveData: Boolean) {
        foodRv.visibleOrGone(haveData)
        nullLayout.visibleOrGone(!haveData)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_basket
    }

    override fun initData() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        foodRv.layoutManager = LinearLayoutManager(this)
        mTitleTv.text = getString(R.string.my_basket)
        backIv.setOnSingleClickListener {
            finish()
        }
        // The icon is shown up front; showFoods hides it again if the list turns out empty.
        rightIconIv.visibleOrGone(true)
        rightIconIv.setImageResource(R.drawable.common_nav_icon_more)
        rightIconIv.setOnSingleClickListener {
            if (hasData) {
                // The dialog offers the mode not in use: in menu mode (2) it offers the merged
                // display, otherwise the menu display.
                if (showType == 2) {
                    mDialog.setControlTv(R.string.merge_show)
                } else {
                    mDialog.setControlTv(R.string.menu_show)
                }
                mDialog.show()
            }
        }
        //更改菜单样式事件
        mDialog.setItemClickListener { position ->
            if (position == ChooseDialog.control_type) {
                // Toggles between 2 and 1. Assigning the value saves it through Preference, and
                // the presenter then reloads in the new mode.
                showType = if (showType == 2) {
                    1
                } else {
                    2
                }
                mPresenter.changeShowType(showType)
            } else {
                // Any other dialog item deletes all foods and clears the stored food string.
                mPresenter.deleteAllFoods()
                foodMsg = ""
            }
        }
        //初始化页面
        mPresenter.refreshFoods(showType)
        mDeleteDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Deletes the chosen menu, then reloads in the current mode so the list is
                // rebuilt.
                mPresenter.deleteMenu(selectedMenuId)
                mPresenter.refreshFoods(showType)
            }
        })

    }

}
