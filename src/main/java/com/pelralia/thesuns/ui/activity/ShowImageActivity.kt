/*
 * Full-screen pager over images passed in the "content" extra, where each image can be deleted
 * before leaving. Every image is loaded into a PhotoView once in initView, and the adapter only
 * attaches and detaches those prebuilt views. Deleting removes the current view and records its
 * index. Back, the back key and a photo tap all return the recorded indices as the "position"
 * result. Deleting the last remaining image ends the screen at once with RESULT_OK and no extra.
 */
package com.pelralia.thesuns.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.image.ImageLoader
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.OnPhotoTapListener
import com.luck.picture.lib.photoview.PhotoView
import app.common.ext.setVisible as visible
import kotlinx.android.synthetic.main.activity_show_image.*

class ShowImageActivity : BaseActivity(), View.OnClickListener {

    private var mediaList: ArrayList<LocalMedia>? = null
    private var startPosition = 0
    private var pagerAdapter: SimpleAdapter? = null
    // One prebuilt view per image; the adapter's count and pages come only from this list.
    private val pageViews = ArrayList<View>()

    // Indices are taken from the list at the time of each delete, so with three images, deleting
    // index 1 twice records [1, 1] for the original second and third images.
    private val removedPositions = ArrayList<Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_show_image
    }

    override fun onRetry() {

    }

    override fun initView() {
        backIv.setOnClickListener(this)
        titleRightTv.visible(true)
        titleRightTv.setText(R.string.delete)
        titleRightTv.setOnClickListener(this)
        mediaList = intent.getParcelableArrayListExtra("content")
        // Defaults to 0 when no position extra is given, so the first image opens first.
        startPosition = intent.getIntExtra("position", 0)
        mediaList?.forEach {
            val photoView = PhotoView(this)
            ImageLoader.loadImageSimple(this, photoView, 0, 0, path = it.path, transformType = 0)
            pageViews.add(photoView)
        }
        // Title is 1-based, so opening at position 2 of 5 images shows "3/5".
        mTitleTv.text = "${startPosition+1}/${pageViews.size}"
        pagerAdapter = SimpleAdapter()
        mPager.adapter = pagerAdapter
        mPager.currentItem = startPosition
        mPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mTitleTv.text = "${position+1}/${pageViews.size}"
            }
        })
    }

    override fun initData() {

    }

    private fun finishWithResult() {
        // A result is set only if something was deleted; otherwise the caller gets the default
        // result.
        if (removedPositions.size > 0) {
            val intent = Intent()
            intent.putExtra("position", removedPositions)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finishWithResult()
            // With one page left, deleting finishes at once without the list of earlier removed
            // indices.
            R.id.titleRightTv -> if (pageViews.size == 1) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                val index = mPager.currentItem
                removedPositions.add(index)
                pageViews.removeAt(index)
                pagerAdapter?.notifyDataSetChanged()
                // Read after the adapter update, so the title follows whatever page the pager now
                // shows.
                mTitleTv.text = "${mPager.currentItem+1}/${pageViews.size}"
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            finishWithResult()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class SimpleAdapter : PagerAdapter(), OnPhotoTapListener {

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return pageViews.size
        }

        /**
         * Pages are not created here; the view built in initView is reused and given the tap
         * listener.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = pageViews[position] as PhotoView
            photoView.setOnPhotoTapListener(this)
            container.addView(photoView)
            return photoView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
         * deleted view leaves the screen.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        /**
         * A tap ends the screen with the same result as the back button.
         */
        override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
            if (removedPositions.size > 0) {
                val intent = Intent()
                intent.putExtra("position", removedPositions)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
    }
}
