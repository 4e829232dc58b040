package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.pelralia.thesuns.R

/**
 * An EditText with a clear button at its end, shown while it has focus and text; a tap on the
 * button empties the field. Focus changes are also reported to mFocusListener.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface OnFocusListener {
        fun onFocus(hasFocus: Boolean)
    }

    var mFocusListener: OnFocusListener? = null

    private var clearIcon = ContextCompat.getDrawable(context, R.drawable.common_icon_clear_blue)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        updateClearIcon()
    }

    /** Replaces the clear button's picture (a drawable resource) with a themed one. */
    fun setClosePic(@DrawableRes resId: Int) {
        clearIcon = ContextCompat.getDrawable(context, resId)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        updateClearIcon()
    }

    fun setmFocusListener(listener: OnFocusListener?) {
        mFocusListener = listener
    }

    private fun updateClearIcon() {
        // Also runs from the superclass constructor (onTextChanged), while clearIcon is still null.
        val show = isFocused && !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) clearIcon else null, drawables[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
        mFocusListener?.onFocus(focused)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.bounds.width()
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
