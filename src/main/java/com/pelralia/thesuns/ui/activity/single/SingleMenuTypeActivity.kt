/*
 * Shows single-key recipes for the current device's product as tabs, with one page per recipe
 * category. initView attaches the injected presenter and requests the list. The presenter answers
 * through showSingleMenuType, which builds tab entries and fragments in matching order, or through
 * the loading and error callbacks. The tab bar and the view pager each follow the other's
 * selection. A new intent can mark a stored message as read, lowering a per-user unread count kept
 * in preferences.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.content.res.Resources
import android.util.TypedValue
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.common.ext.startActivity
import app.common.ext.showToast as toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener
import app.view.cook.SingleMenuTypeView
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import com.pelralia.thesuns.mvp.model.bean.TabEntity
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.SingleMenuTypePresenter
import com.pelralia.thesuns.ui.activity.MessageCenterActivity
import com.pelralia.thesuns.ui.adapter.MyPagerAdapter
import com.pelralia.thesuns.ui.fragment.single.SingleMenuTypeFragment
import com.pelralia.thesuns.utils.StatusBarHelper
import app.device.util.DatabaseHelper
import app.device.util.ErrorToastHelper
import app.device.util.Preference
import app.device.util.CommonUtils
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import kotlinx.android.synthetic.main.activity_menu_type.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 *  单键菜谱
 */
class SingleMenuTypeActivity : BaseActivity(), SingleMenuTypeView {
    /**
     * Lazily binds one presenter per Kodein container, built with this activity; mPresenter
     * resolves it on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleMenuTypePresenter>() with singleton {
            SingleMenuTypePresenter(
                this@SingleMenuTypeActivity
            )
        }
    }

    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQuery: QueryBuilder<MessageDB, Int>? = null
    private val mPresenter by instance<SingleMenuTypePresenter>()

    /**
     * Unread-message count stored in preferences under the user's display name plus "_num", or 0
     * when unset; assigning it writes back through the delegate.
     */
    private var unReadNum by Preference(CommonUtils.getUserNameDisplay() + "_num", 0)

    override fun getLayoutId() = R.layout.activity_menu_type

    override fun initView() {
        StatusBarHelper.setStatusBar(this)
        // Attach before requesting, so the presenter has a view to deliver showSingleMenuType or
        // showError to.
        mPresenter.attachView(this)
        mPresenter.singleMenuType(UserInfo.device.productId)
        mBackIv.setOnClickListener { this@SingleMenuTypeActivity.finish() }
        searchTv.setOnClickListener(DebouncedClickListener(searchTv, 800L, this))
    }

    override fun initData() {
        val imageView = findViewById<ImageView>(R.id.testIv)
        // Status bar height, falling back to 24dp when the system dimension is missing
        val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists, so only a positive id is looked
        // up.
        val statusBarHeight = if (identifier > 0) {
            resources.getDimensionPixelSize(identifier)
        } else {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }
        imageView.minimumHeight = statusBarHeight
        // Tab and pager selections are mirrored both ways: picking tab 2 shows page 2, and swiping
        // to page 2 selects tab 2.
        typeTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                typeTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private val tabEntities = ArrayList<CustomTabEntity>()
    override fun showSingleMenuType(data: SingleMenuTypeBean) {
        // groupBy keeps keys in first-seen order, so keys and values line up: categories A, B, A
        // give tabs [A, B] and pages [[item1, item3], [item2]].
        val map = data.data.groupBy { it.category }
        val categoryList = map.keys.toMutableList()
        val dataList = map.values.toMutableList()
        // One tab per category, using its name and its active and inactive icon file names; the
        // other arguments are fixed.
        categoryList.forEach { category ->
            tabEntities.add(
                TabEntity(
                    category.name,
                    0,
                    0,
                    false,
                    true,
                    null,
                    null,
                    category.activeIconFilename,
                    category.unactiveIconFilename
                )
            )
        }
        typeTabLayout.setTabData(tabEntities)

        val fragments = mutableListOf<SingleMenuTypeFragment>()
        // Fragments are added in the same order as the tabs, so a tab's index equals its page's
        // index.
        for (datas in dataList) {
            fragments.add(SingleMenuTypeFragment.newInstance(datas))
        }
        viewPager.adapter = MyPagerAdapter(supportFragmentManager, fragments)
        viewPager.currentItem = 0
    }

    override fun onRetry() {

    }

    override fun showEmpty() {
        if (loadingDialog != null && !loadingDialog.isShowing)
            loadingDialog.show()
    }

    override fun showError(msg: String, errCode: Int) {
        // A negative code shows the generic network-error text; any other code is turned into a
        // message by ErrorToastHelper.
        if (errCode < 0) {
            toast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errCode)
        }
    }

    override fun hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing)
            loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // With the "tag" extra set and no devices known, the message center opens and this
            // activity finishes, but the message handling below still runs.
            if (intent.getBooleanExtra("tag", false)) {
                if (UserInfo.deviceMap.isEmpty()) {
                    startActivity(MessageCenterActivity::class.java)
                    finish()
                }
            }
            // A missing "id" gives -1, so only positive ids are looked up.
            val messageId = intent.getIntExtra("id", -1)
            if (messageId > 0) {
                messageDao = DatabaseHelper.getInstance(this).getDao(MessageDB::class.java)
                messageQuery = messageDao?.queryBuilder()
                messageQuery?.apply {
                    // Queries rows whose id column equals messageId; only the first match is used.
                    val eq = where()
                    eq.eq("id", messageId)
                    val messageList = eq.query()
                    if (messageList.isNotEmpty()) {
                        val messageDB = messageList[0]
                        // Only an unread message (isRead 0) lowers the count and is saved as read,
                        // so a repeated intent for the same id leaves the count unchanged.
                        if (messageDB.isRead == 0) {
                            unReadNum--
                            messageDB.isRead = 1
                            messageDao?.update(messageDB)
                        }
                    }
                }
            }
        }
    }
}
