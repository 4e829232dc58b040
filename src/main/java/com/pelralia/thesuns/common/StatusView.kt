/*
 * Draws a single-colour status badge: an outer circle, a centred state icon with a caption below
 * it, and a three-quarter ring with a round dot at its head that spins around the centre.
 * setCookType maps a state number to the icon and caption, then redraws. startAnim drives a
 * repeating 0-to-1 animator, and each value becomes the rotation angle that onDraw reads. init
 * builds the paints and the animator only when XML attributes are present, so the view must be
 * inflated with attributes before setCookType, startAnim or a draw runs. Sizes come from
 * onSizeChanged, and the circle geometry uses the width for both axes.
 */
package com.pelralia.thesuns.common

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.pelralia.thesuns.R

/**
 *  说明: 单色系状态转动View
 *   最好View为正方形
 *   若需要更换状态 请及时调用 startAnim(), stopAnim()
 *   mType为动画状态:
 *      1, 烹饪
 *      2, 自定义
 *      3, 揉面
 *      4, 快捷
 *      5, 无图片无文字
 *      6, 下载菜谱
 *      7, 更新
 *      9, 洗碗
 *      其他, 离线
 *   mType为 -1 时不画转动的圆环
 */
class StatusView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {

    /**
     * Set by onSizeChanged; onDraw lays out the circle from the width alone and uses the height
     * only for the dot's vertical position.
     */
    private var mWidth = 0
    private var mHeight = 0
    private var mLineWidth = 0f
    private var mRingLineWidth = 0f
    private var mMainColor = Color.BLACK
    private var mTextSize = 0f           //中心文字大小
    private var mPicSize = 0f
    private var mPointSize = 0f
    /**
     * Milliseconds for one full turn; 800 when the attribute is absent.
     */
    private var mDuration = 800
    private var mTypeBitmap: Bitmap? = null
    private var mTypeText = ""

    private var mType: Int = 0
    /**
     * Rotation in degrees, computed as the animated fraction times 360, so a fraction of 0.25
     * gives 90.
     */
    private var mSweepAngle = 0f
    private lateinit var mLinePaint: Paint
    private lateinit var mRingPaint: Paint
    private lateinit var mPointPaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mAnimator: ValueAnimator

    //获取状态图片
    private fun getStateBitmap(state: Int): Bitmap? {  //状态5 返回 null
        // State 5 maps to no resource, so no icon is drawn; 8, -1 and any other unlisted number
        // fall through to the offline icon.
        val resId = when (state) {
            1 -> R.drawable.loading_icon_cooking //烹饪
            2 -> R.drawable.loading_icon_custom //自定义
            3 -> R.drawable.loading_icon_kneaddough //揉面
            4 -> R.drawable.menudetails_icon_fastfood //快捷
            5 -> null
            6 -> R.drawable.loading_icon_downloadrecipes //下载菜谱
            7 -> R.drawable.loading_icon_upgrade //更新
            9 -> R.drawable.loading_icon_rinse //洗碗
            else -> R.drawable.loading_icon_offline  //离线
        }
        // Decodes a new bitmap on every call; the result is null only for state 5.
        return if (resId == null) null else BitmapFactory.decodeResource(mContext.resources, resId)
    }

    //直接展示状态的文字
    private fun getStateString(state: Int) = when (state) {
        1 -> mContext.getString(R.string.cooking_type) //烹饪
        2 -> mContext.getString(R.string.custom_type) //自定义
        3 -> mContext.getString(R.string.kneading_type) //揉面
        4 -> mContext.getString(R.string.shortcut_type) //快捷
        5 -> ""
        6 -> mContext.getString(R.string.download_type) //下载菜谱
        7 -> mContext.getString(R.string.update_type) //更新
        9 -> mContext.getString(R.string.washing_type) //洗碗
        else -> mContext.getString(R.string.offline_type)  //离线
    }

    init {
        if (attrs != null) {
            val tArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView)
            // Missing dimensions default to 0 and the missing colour to 0, which is fully
            // transparent.
            mLineWidth = tArray.getDimension(R.styleable.StatusView_lineWidth, 0f)
            mRingLineWidth = tArray.getDimension(R.styleable.StatusView_ringLineWidth, 0f)
            mMainColor = tArray.getColor(R.styleable.StatusView_mainColor, 0)
            mTextSize = tArray.getDimension(R.styleable.StatusView_textSize, 0f)
            mPicSize = tArray.getDimension(R.styleable.StatusView_picSize, 0f)
            mPointSize = tArray.getDimension(R.styleable.StatusView_pointSize, 0f)
            mDuration = tArray.getInteger(R.styleable.StatusView_duration, 800)
            tArray.recycle()
            initPaint()
        }
    }

    private fun initPaint() {
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mMainColor
            strokeWidth = mLineWidth
            style = Paint.Style.STROKE
        }
        // The ring and dot paints copy the line paint, inheriting its colour and anti-aliasing,
        // then override the width, cap or fill style.
        mRingPaint = Paint(mLinePaint).apply {
            strokeWidth = mRingLineWidth
            strokeCap = Paint.Cap.ROUND
        }
        mPointPaint = Paint(mLinePaint).apply {
            strokeWidth = mPointSize
            style = Paint.Style.FILL
        }
        // Only the 0-to-1 range is set here; duration, repeat and interpolator are applied in
        // startAnim.
        mAnimator = ValueAnimator.ofFloat(0f, 1f)

        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mMainColor
            textAlign = Paint.Align.CENTER
            textSize = mTextSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val halfRingW = mRingLineWidth / 2
        // The top-left is inset by half the ring stroke so the stroke is not clipped, and the
        // bottom-right by half the dot size to leave room for the dot. For example, width 200,
        // ring 10 and dot 20 give (5, 5, 190, 190).
        val region = RectF(halfRingW, halfRingW, mWidth - mPointSize / 2, mWidth - mPointSize / 2)

        val x = mWidth / 2f  // 中心点的位置
        // The icon centre sits 16 px above the view centre, leaving space for the caption below.
        val y = mWidth / 2f - 16 // 中心点的位置

        mTypeBitmap?.let {
            val picRea = RectF(x - mPicSize / 2, y - mPicSize / 2, x + mPicSize / 2, y + mPicSize / 2)
            canvas.drawBitmap(it, null, picRea, mLinePaint)
        }

        if (mTypeText.isNotEmpty()) {
            // The caption baseline sits below centre by the dot size plus 30; width 200 and dot 20
            // give y = 150.
            val textY = mWidth / 2.0f + mPointSize + 30.0f // 文字的位置
            canvas.drawText(mTypeText, x, textY, mTextPaint)
        }

        canvas.drawArc(region, 0f, 360f, false, mLinePaint)              //最外层圆
        canvas.save()
        if (mType != -1) {                              //不显示
            // The pivot is (mWidth - mPointSize/4)/2 on both axes, slightly up and left of the
            // true centre; width 200 and dot 20 give 97.5.
            canvas.rotate(
                mSweepAngle,
                (mWidth - mPointSize / 4) / 2,
                (mWidth - mPointSize / 4) / 2
            )  //旋转画布

            // Android angles run clockwise from 3 o'clock, so this arc starts at the bottom and
            // passes through left and top to the right side, leaving the lower-right quarter open.
            canvas.drawArc(region, 90f, 270f, false, mRingPaint)             //四分之三的圆弧
            // The dot sits at the canvas's right edge just below mid-height, near the arc's open
            // end at 0°, so it turns with the ring as its head.
            val pointX = canvas.width.toFloat() - mPointSize / 2
            val pointY = mPointSize / 2 + mHeight / 2f
            val oval = RectF(
                pointX - mPointSize / 2,
                pointY - mPointSize / 2,
                pointX + mPointSize / 2,
                pointY + mPointSize / 2
            )
            canvas.drawArc(oval, 0f, 360f, false, mPointPaint)           //圆头
            canvas.restore()                                             //恢复画布
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    /**
     * Any number is accepted; -1 hides the spinning ring but still falls into the else branches,
     * so it shows the offline icon and caption.
     */
    fun setCookType(type: Int) {
        mType = type  //固定状态
        mTypeBitmap = getStateBitmap(type)
        mTypeText = getStateString(type)  //文字显示
        invalidate()
    }

    /**
     * A linear interpolator with infinite repeat gives a constant spin speed, one turn per
     * mDuration.
     */
    fun startAnim() {
        mAnimator.duration = mDuration.toLong()
        mAnimator.repeatCount = ValueAnimator.INFINITE
        mAnimator.interpolator = LinearInterpolator()
        mAnimator.addUpdateListener { animation ->
            val fraction: Float = animation.animatedValue as Float
            // Each update converts the animated value to degrees and invalidates, so onDraw
            // rotates the ring by that amount.
            mSweepAngle = fraction * 360
            invalidate()
        }
        mAnimator.start()
    }

    fun stopAnim() {
        // Moves the animator to its end value of 1, i.e. 360°, which looks the same as the
        // starting position.
        mAnimator.end()
    }

}
